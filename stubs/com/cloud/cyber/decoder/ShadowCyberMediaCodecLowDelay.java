package com.cloud.cyber.decoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * STAND-IN for libCyberPlayer_mediacodec_lowdelay, which cannot be had here: a Robolectric shadow
 * of CyberMediaCodecLowDelay's native getVideoBuf, handing out the H.264 frames that were queued.
 */
@Implements(CyberMediaCodecLowDelay.class)
public class ShadowCyberMediaCodecLowDelay {
    private static final ConcurrentLinkedQueue<byte[]> sFrames = new ConcurrentLinkedQueue<>();

    public static void reset() {
        sFrames.clear();
    }

    public static void queueFrame(byte[] frame) {
        sFrames.add(frame);
    }

    /** Copies the next frame into b and returns its length, 0 when there is none. */
    @Implementation
    protected int getVideoBuf(byte[] b) {
        byte[] frame = sFrames.poll();
        if (frame == null) {
            return 0;
        }
        System.arraycopy(frame, 0, b, 0, frame.length);
        return frame.length;
    }
}
