/*
 * Single-method callback that hands one address string to its implementer.
 */
package com.cloud.cyber.callback;

public interface CyberAppServerAddressNotify {
    void cyberAddressNotify(String address);
}
