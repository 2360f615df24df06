/*
 * Mutable holder for display and controller properties: plain fields with getters and setters,
 * none of which check or copy values.
 */
package com.cloud.cyber.vrdevice;

public class CyberVRInfo {
	/**
	 * These are values for controllerType, but setControllerType accepts any int, so they are not
	 * enforced.
	 */
	public static final int CvrCtrl_None = 0;
	public static final int CvrCtrl_OpenVR = 1;
	float presentLatency;
	int width;
	int height;
	int controllerType;
	int refreshRate;
	/**
	 * Starts as eight zeros; getFov returns this same array and setFov keeps the caller's array,
	 * so edits through either side are shared.
	 */
	float[] fov = new float[8];
		
	public float getPresentLatency() {
		return presentLatency;
	}

	public void setPresentLatency(float presentLatency) {
		this.presentLatency = presentLatency;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getControllerType() {
		return controllerType;
	}

	public void setControllerType(int controllerType) {
		this.controllerType = controllerType;
	}

	public int getRefreshRate() {
		return refreshRate;
	}

	public void setRefreshRate(int refreshRate) {
		this.refreshRate = refreshRate;
	}

	public float[] getFov() {
		return fov;
	}

	public void setFov(float[] fov) {
		this.fov = fov;
	}	
	
}
