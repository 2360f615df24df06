/*
 * Receives the ids of input devices as they appear and disappear.
 */
package com.cloud.cyber.utils;

public interface DeviceHotPlugListener {
    public boolean onHotPlugAdd(int id);

    public boolean onHotPlugDel(int id);

}
