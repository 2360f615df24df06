/*
 * Holds a pose whose orientation and position start as non-null fixed values and whose sampleTime
 * starts at zero.
 */
package com.cloud.cyber.vrdevice;

public class CyberVRPosef {
	public CyberQuatf orientation;
	public CyberVector3f position;
	public double sampleTime;

	public CyberVRPosef() {
		orientation = new CyberQuatf(0.0f,0.0f,0.0f,1.0f);
		position = new CyberVector3f(0.0f, 0.0f, 0.0f);
	}
}
