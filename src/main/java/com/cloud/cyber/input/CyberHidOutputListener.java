/*
 * Callback taking a long device ID and a byte array of output data.
 */
package com.cloud.cyber.input;

public interface CyberHidOutputListener {
    public void onHidOutput(long deviceId, byte[] data);
}
