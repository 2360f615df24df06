/*
 * Holds a full tracked pose: orientation, position, sample time, and linear and angular velocity
 * and acceleration. Each field sits behind a getter and setter that pass the object reference
 * straight through.
 */
package com.cloud.cyber.vrdevice;

public class CyberVRPosefEx {
	CyberQuatf orientation;/**< Orientation of the pose, a quaternion. */
	CyberVector3f position;/**< Position of the pose. */
	double sampleTime;/**< Sample time */
	/**
	 * The four motion vectors, like orientation and position, stay null until a setter runs, so
	 * readers must check before use.
	 */
	CyberVector3f linearVelocity;/**< Linear velocity */
	CyberVector3f angularVelocity;/**< Angular velocity */
	CyberVector3f linearAcceleration;/**< Linear acceleration */
	CyberVector3f angularAcceleration;/**< Angular acceleration */
		
	public double getSampleTime() {
		return sampleTime;
	}

	public void setSampleTime(double sampleTime) {
		this.sampleTime = sampleTime;
	}

	/**
	 * Returns the stored reference, not a copy, so changing the result changes this pose.
	 */
	public CyberQuatf getOrientation() {
		return orientation;
	}

	/**
	 * Keeps the caller's object, so later changes the caller makes show up here.
	 */
	public void setOrientation(CyberQuatf orientation) {
		this.orientation = orientation;
	}
	
	public CyberVector3f getPosition() {
		return position;
	}

	public void setPosition(CyberVector3f position) {
		this.position = position;
	}	

	public CyberVector3f getLinearVelocity() {
		return linearVelocity;
	}

	public void setLinearVelocity(CyberVector3f linearVelocity) {
		this.linearVelocity = linearVelocity;
	}
	
	public CyberVector3f getAngularVelocity() {
		return angularVelocity;
	}

	public void setAngularVelocity(CyberVector3f angularVelocity) {
		this.angularVelocity = angularVelocity;
	}
	
	public CyberVector3f getLinearAcceleration() {
		return linearAcceleration;
	}

	public void setLinearAcceleration(CyberVector3f linearAcceleration) {
		this.linearAcceleration = linearAcceleration;
	}
	
	public CyberVector3f getAngularAcceleration() {
		return angularAcceleration;
	}

	public void setAngularAcceleration(CyberVector3f angularAcceleration) {
		this.angularAcceleration = angularAcceleration;
	}
	
}
