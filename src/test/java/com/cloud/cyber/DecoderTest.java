/*
 * Checks that CyberMediaCodecLowDelay feeds frames from its shadowed native source into a
 * MediaCodec and releases its threads and codec on stop. It also checks that the AV sync helper
 * judges video times against the clock set by syncAudio.
 */
package com.cloud.cyber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.cloud.cyber.decoder.CyberMediaCodecLowDelay;
import com.cloud.cyber.decoder.ShadowCyberMediaCodecLowDelay;
import com.cloud.cyber.utils.CyberAVSyncHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The low-delay decoder fed from its native library, and the AV sync hooks. */
public class DecoderTest extends CyberTestBase {

    @Test
    public void lowDelayDecoderInjectsQueuedFramesAndStops() throws InterruptedException {
        List<String> decoded = Collections.synchronizedList(new ArrayList<String>());
        // The registered avc decoder copies each input buffer to its output and records its bytes,
        // so decoded shows which frames were injected and in what order.
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(64, 64, (in, out) -> {
            byte[] frame = new byte[in.remaining()];
            in.get(frame);
            decoded.add(Arrays.toString(frame));
            out.put(frame);
        }));
        ShadowCyberMediaCodecLowDelay.queueFrame(new byte[] {0, 0, 0, 1, 0x67, 1});
        ShadowCyberMediaCodecLowDelay.queueFrame(new byte[] {0, 0, 0, 1, 0x65, 2, 3});
        CyberMediaCodecLowDelay decoder = new CyberMediaCodecLowDelay();
        decoder.start(new Surface(new SurfaceTexture(0)), 1280, 720);
        // Frames are injected from the decoder's own thread, so the test polls up to about two
        // seconds for both of them.
        for (int i = 0; i < 100 && decoded.size() < 2; i++) {
            Thread.sleep(20);
        }
        decoder.stop();
        // Arrays.toString prints signed decimals, so 0x67 reads as 103 and 0x65 as 101.
        assertEquals(Arrays.asList("[0, 0, 0, 1, 103, 1]", "[0, 0, 0, 1, 101, 2, 3]"), decoded);
        assertEquals("android.action.broadcast.omx.delay",
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
        // After stop, both worker threads have ended and the codec field is null.
        assertFalse(ReflectionHelpers.<Thread>getField(decoder, "mCodecInjectThread").isAlive());
        assertFalse(ReflectionHelpers.<Thread>getField(decoder, "mCodecReleaseThread").isAlive());
        assertNull(ReflectionHelpers.getField(decoder, "mCodec"));
    }

    @Test
    public void avSyncHooksAnswerFromTheAudioClock() {
        // After syncAudio(2.0), syncVideo returns true for 1.96, which is 0.04 behind the clock,
        // and false for 2.04, which is 0.04 ahead.
        assertTrue(CyberAVSyncHelper.syncAudio(2.0));
        assertTrue(CyberAVSyncHelper.syncVideo(1.96));
        assertFalse(CyberAVSyncHelper.syncVideo(2.04));
    }
}
