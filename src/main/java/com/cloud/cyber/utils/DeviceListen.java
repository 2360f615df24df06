/*
 * Watches input devices for hot plugging by polling their ids every 500 ms on a background thread
 * and comparing them with the ids it tracks. New ids go to the listener's onHotPlugAdd and are
 * tracked only when it returns true; ids that vanished go to onHotPlugDel and are dropped. Polls
 * do nothing while the listener is null, so setListener must be called for any events, and stop
 * reports every tracked id as removed and clears the listener.
 */
package com.cloud.cyber.utils;

import android.view.InputDevice;

import java.util.ArrayList;

public class DeviceListen implements Runnable{
    private final static String TAG = "CVR:SDK:DeviceListen";

    // Only the thread that the last startListen made polls; stop ends it, and a stopped
    // listener can be started again.
    private volatile Thread mThread = null;

    private ArrayList<Integer> mIds = null;
    private DeviceHotPlugListener listener = null;

    public synchronized void stop() {
        if (mIds != null) {
            for (int j=0; j<mIds.size(); j++) {
                listener.onHotPlugDel(mIds.get(j));
            }
        }

        // Clearing the thread makes the polling loop exit after its current sleep; a later start
        // needs setListener again, since the listener is cleared too.
        mThread = null;
        listener = null;
        mIds = null;
    }

    public synchronized void startListen() {
        // A fresh empty list makes the first poll offer every connected device as added.
        mIds = new ArrayList<Integer>();
        mThread = new Thread(this);
        mThread.start();

    }

    @Override
    public void run() {
        SdkLog.i(TAG, "thread id:"+Thread.currentThread().getId());
        while (mThread == Thread.currentThread()) {
            try {
                // Sleeping outside the lock keeps stop from waiting up to 500 ms; an interrupt is
                // only logged and the poll goes on.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Under the lock, so stop() waits for a poll in progress and never leaves it a
            // cleared list or listener.
            synchronized (this) {
                if (listener == null || mThread != Thread.currentThread()) {
                    continue;
                }

                int[] id = InputDevice.getDeviceIds();
                if (!mIds.isEmpty() && id != null) {
                    //new device added
                    for(int i=0; i<id.length; i++) {
                        boolean isNewDevice = true;
                        for(int j=0; j<mIds.size(); j++) {
                            if (mIds.get(j) == id[i]) isNewDevice = false;
                        }
                        if (isNewDevice) {
                            if (listener != null) {
                                boolean result = listener.onHotPlugAdd(id[i]);
                                // An id the listener rejects is not tracked, so it is offered
                                // again on each later poll.
                                if (result) {
                                    mIds.add(id[i]);
                                }
                            }
                        }
                    }

                    // device just be removed
                    for(int j=0; j<mIds.size(); j++) {
                        boolean justUnPlugged = true;
                        for(int i=0; i<id.length; i++) {
                            if (mIds.get(j) == id[i]) justUnPlugged = false;
                        }

                        if (justUnPlugged) {
                            if (listener != null) {
                                listener.onHotPlugDel(mIds.get(j));
                                mIds.remove(mIds.get(j));
                            }

                        }

                    }

                } else if (id != null && mIds.isEmpty()){
                    for(int i=0; i<id.length; i++) {
                        if (listener != null) {
                            boolean result = listener.onHotPlugAdd(id[i]);
                            if (result) mIds.add(id[i]);
                        }
                    }
                }

            }
        }

    }

    public void setListener(DeviceHotPlugListener listener) {
        this.listener = listener;
    }

}
