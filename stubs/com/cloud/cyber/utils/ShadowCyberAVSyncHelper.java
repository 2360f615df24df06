package com.cloud.cyber.utils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * STAND-IN for the native library behind CyberAVSyncHelper, which cannot be had here: a
 * Robolectric shadow that keeps the audio clock and holds video back until it is due.
 */
@Implements(CyberAVSyncHelper.class)
public class ShadowCyberAVSyncHelper {
    private static double sAudioClock;

    public static void reset() {
        sAudioClock = 0;
    }

    /** The audio clock moves to the PTS of the audio being played. */
    @Implementation
    protected static boolean syncAudio(double nAudioPTS) {
        sAudioClock = nAudioPTS;
        return true;
    }

    /** A video frame is due once the audio clock has reached its media time. */
    @Implementation
    protected static boolean syncVideo(double nMediaTime) {
        return nMediaTime <= sAudioClock;
    }
}
