package com.cloud.cyber.vrdevice;

/**
 * Declares init and uninit calls, device info and track-data queries, a prediction-support check
 * and a time source.
 */
public interface VRDeviceInterface {
	public int cyberVrInit();
	public CyberVRInfo cyberVrGetDevInfo();
	public CyberVRPosefEx cyberGetTrackData(int hmdDevId, double msec);
	public int cyberIsPredictionSupported();
	public double cyberGetTimeInSecond();
	public void cyberVrUninit();
}
