package com.cloud.cyber.input;

import android.hardware.usb.UsbDevice;

/**
 * Told by HidHotPlug of each USB device plugged in or out, and once after a poll that added any.
 */
public interface HidHotPlugListener {
    void onHotPlugAdd(UsbDevice device);

    void onHotPlugDel(UsbDevice device);

    void onHotPlugFinish();
}
