/*
 * Native calls that report the audio PTS and video media time.
 */
package com.cloud.cyber.utils;

public final class CyberAVSyncHelper {
    public final static native boolean syncAudio(double nAudioPTS);
    public final static native boolean syncVideo(double nMediaTime);

}
