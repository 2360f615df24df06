package com.cloud.cyber.utils;

public class SysUtils {
    /**
     * The float whose four bytes start at index, least significant first.
     */
    public static float byte2float(byte[] b, int index) {
        int bits = (b[index] & 0xFF)
                | ((b[index + 1] & 0xFF) << 8)
                | ((b[index + 2] & 0xFF) << 16)
                | ((b[index + 3] & 0xFF) << 24);
        return Float.intBitsToFloat(bits);
    }
}
