package com.cloud.cyber.utils;

import android.util.Log;

/**
 * The SDK's log. Levels are android.util.Log priorities, as CvrPlayer's LOG_LEVEL_* constants;
 * only messages at or above the level set through Cyber_SetLogLevel are printed.
 */
public class SdkLog {
    private static int sLevel = Log.VERBOSE;

    public static void setLevel(int level) {
        sLevel = level;
    }

    public static void d(String tag, String msg) {
        if (sLevel <= Log.DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (sLevel <= Log.INFO) {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (sLevel <= Log.ERROR) {
            Log.e(tag, msg);
        }
    }
}
