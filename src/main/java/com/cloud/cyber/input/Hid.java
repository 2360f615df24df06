package com.cloud.cyber.input;

/**
 * One packet built by HidReportPacket: its buffer and the number of bytes used in it.
 */
public class Hid {
    public byte[] pdata;
    public int dataSize;
}
