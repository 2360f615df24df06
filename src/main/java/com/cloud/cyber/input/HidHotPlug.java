/*
 * Detects USB attach and detach by polling UsbManager's device list every 200 ms on its own thread
 * and comparing it by device ID with the previous snapshot. New IDs go to onHotPlugAdd, vanished
 * ones to onHotPlugDel, and onHotPlugFinish follows any pass that reported an add. With no
 * snapshot, as on the first pass, every attached device is reported as added. startListen launches
 * the thread; stop clears the flag, joins, and drops the snapshot so a later start reports
 * everything again.
 */
package com.cloud.cyber.input;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.HashMap;
import java.util.Map;

public class HidHotPlug implements Runnable {

    private HidHotPlugListener    mListener = null;
    private UsbManager            mUsbManager = null;
    private HashMap<String, UsbDevice> mDeviceList = null;
    /**
     * Poll interval in milliseconds.
     */
    private static final int SENSITIVE = 200;
    /**
     * Volatile so the polling thread sees the write made by stop.
     */
    private volatile boolean mListening = false;
    private Thread mThread = null;

    public HidHotPlug(UsbManager usbManager) {
        mUsbManager = usbManager;
    }

    public void setListener(HidHotPlugListener listener) {
        mListener = listener;
    }

    public void startListen() {
        mListening = true;
        mThread = new Thread(this);
        mThread.start();
    }

    public void stop() {
        mListening = false;
        try {
            // Waits up to one sleep plus a pass, and callbacks can still fire until then. Calling
            // stop from the polling thread itself would wait forever.
            mThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Cleared only after the join, when the thread no longer reads it.
        mDeviceList = null;
    }

    @Override
    public void run() {
        while(mListening) {
            try {
                Thread.sleep(SENSITIVE);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
            boolean newdevadd = false;
            if (mDeviceList != null && deviceList != null) {
                // Compares device IDs pairwise rather than map keys; each new device is checked
                // against every old one.
                for (Map.Entry<String, UsbDevice> entryNew : deviceList.entrySet()){
                    UsbDevice newDev = entryNew.getValue();
                    boolean bfind = true;
                    for (Map.Entry<String, UsbDevice> entryOld : mDeviceList.entrySet()) {
                        UsbDevice oldDev = entryOld.getValue();
                        if (oldDev.getDeviceId() == newDev.getDeviceId()) {
                            bfind = false;
                            break;
                        }
                    }
                    if (bfind) {
                        if (mListener != null) {
                            // An add counts toward onHotPlugFinish only when a listener is set.
                            newdevadd = true;
                            mListener.onHotPlugAdd(newDev);
                        }
                    }
                }

                for (Map.Entry<String, UsbDevice> entryOld : mDeviceList.entrySet()){
                    UsbDevice oldDev = entryOld.getValue();
                    boolean bfind = true;
                    for (Map.Entry<String, UsbDevice> entryNew : deviceList.entrySet()) {
                        UsbDevice newDev = entryNew.getValue();
                        if (oldDev.getDeviceId() == newDev.getDeviceId()) {
                            bfind = false;
                            break;
                        }
                    }
                    if (bfind) {
                        if (mListener != null) {
                            mListener.onHotPlugDel(oldDev);
                        }
                    }
                }
            } else if (deviceList != null) {
                // No previous snapshot: every current device is reported as added.
                for (Map.Entry<String, UsbDevice> entryNew : deviceList.entrySet()) {
                    newdevadd = true;
                    UsbDevice newDev = entryNew.getValue();
                    mListener.onHotPlugAdd(newDev);
                }
            } else if (mDeviceList != null) {
                for (Map.Entry<String, UsbDevice> entryOld : mDeviceList.entrySet()) {
                    UsbDevice oldDev = entryOld.getValue();
                    mListener.onHotPlugDel(oldDev);
                }
            }
            // Kept as the baseline for the next pass.
            mDeviceList = deviceList;

            // Only adds trigger this; a pass with removals alone does not.
            if(newdevadd) {
                mListener.onHotPlugFinish();
            }
        }
    }
}
