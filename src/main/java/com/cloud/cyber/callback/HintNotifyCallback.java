/*
 * Callback interface with one argument-less method, hideNotify.
 */
package com.cloud.cyber.callback;

public interface HintNotifyCallback {
    void hideNotify();
}
