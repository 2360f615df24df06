/*
 * Receives packed HID blocks for connect, disconnect, report and output report.
 */
package com.cloud.cyber.input;

public interface  CyberHidListener
{
    void hidConnect(Hid hid);
    void hidDisConnect(Hid hid);
    void hidOnReport(Hid hid);
    void hidOnOutReport(Hid hid);
}
