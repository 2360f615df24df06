/*
 * Contract for a VR hardware source: device info, a pose array for a given device and sample time,
 * controller key states and controller vibration.
 */
package com.cloud.cyber.vr;

import com.cloud.cyber.vrdevice.CyberVRInfo;

public interface VRDeviceProvider {
    CyberVRInfo getDeviceInfo();
    float[] getPosef(DevType type, double sampleTime);

    void setControlleTriggerVibrator(int code, int amplitude, int duration, int loopNum);
    int[] getControlleKeyStatus(DevType type);
    enum DevType {
        HMD,
        LeftCtrl,
        RightCtrl
    }
}
