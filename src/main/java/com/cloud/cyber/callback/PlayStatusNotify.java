/*
 * Status callback taking an op code and a message; two op constants are declared alongside.
 */
package com.cloud.cyber.callback;

public interface PlayStatusNotify {
    void StatusSync(int op, String msg);
    int START_SUCCESS = 0x01;
    int EXIT_NOTIFY = 0x02;
}
