/*
 * Feeds video, audio and stream settings into ShadowCyberNative as the cloud side would, then
 * reads them back through the inherited player and through the CvrPlayer and CyberVRClient
 * facades. VR frames are built by vrFrame with a header that holds the head pose, and the tests
 * check that the pose is parsed and that frames with a broken header give no data. The facade
 * tests check that each facade stays a single instance until stopped or closed, and that callbacks
 * and input reach the calls recorded in sent. The last test checks the order in which the native
 * side drives an app's decoder and VR device.
 */
package com.cloud.cyber;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.cloud.cyber.decoder.DecoderInterface;
import com.cloud.cyber.jni.ShadowCyberNative;
import com.cloud.cyber.vr.CvrBase;
import com.cloud.cyber.vr.CvrPlayer;
import com.cloud.cyber.vr.CyberVRClient;
import com.cloud.cyber.vr.CyberVRVideoType;
import com.cloud.cyber.vrdevice.VRDeviceInterface;

import org.junit.Test;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The VR stream and the facades an app uses for it. */
public class VrTest extends CyberTestBase {
    /**
     * Seven floats in vrFrame's order: quaternion x, y, z, w, then position x, y, z.
     */
    private static final float[] POSE = {0.1f, 0.2f, 0.3f, 0.9f, 1f, -2f, 3.5f};
    /**
     * The payload carries its own 0 0 0 1 start code and is seven bytes long, so the dataLen
     * checks expect 7.
     */
    private static final byte[] PAYLOAD = {0, 0, 0, 1, 0x65, 7, 8};

    @Test
    public void videoFrameWithItsHeadPose() {
        // vrFrame wraps the payload in a 49-byte header: start code, type 0x1a, tag VR_H, length
        // 40, frame number, pose and four spare bytes.
        ShadowCyberNative.queueVideo(ShadowCyberNative.vrFrame(1, POSE, PAYLOAD));
        byte[] data = new byte[64];
        // Cyber_getEsVideoBuffer parses that header: dataLen counts only the payload, data holds
        // the payload from offset 0, and the pose goes into framePose.
        CvrBase.FrameInfo frame = player.Cyber_getEsVideoBuffer(data);
        assertEquals(PAYLOAD.length, frame.dataLen);
        assertArrayEquals(PAYLOAD, Arrays.copyOf(data, frame.dataLen));
        CvrBase.Quatf q = frame.framePose.orientation;
        CvrBase.Vector3f p = frame.framePose.position;
        // With a delta of 0, each pose float must come back exactly.
        assertArrayEquals(POSE, new float[] {q.x, q.y, q.z, q.w, p.x, p.y, p.z}, 0f);
        // An empty queue gives a frame with dataLen 0, not null.
        assertEquals(0, player.Cyber_getEsVideoBuffer(data).dataLen);
    }

    @Test
    public void malformedFramesGiveNoData() {
        // Each copy breaks one header field: byte 6 spoils the VR_H tag; byte 10 is the second
        // byte of the little-endian length, so 40 becomes 40 + 4*256 = 1064, beyond the frame;
        // byte 12 is the top byte, so 0x80 makes the length negative; byte 3 turns the start code
        // into 0 0 0 2.
        byte[] untagged = ShadowCyberNative.vrFrame(1, POSE, PAYLOAD);
        untagged[6] = 'X';
        byte[] tooLong = ShadowCyberNative.vrFrame(2, POSE, PAYLOAD);
        tooLong[10] = 4;
        byte[] negative = ShadowCyberNative.vrFrame(3, POSE, PAYLOAD);
        negative[12] = (byte) 0x80;
        byte[] noStartCode = ShadowCyberNative.vrFrame(4, POSE, PAYLOAD);
        noStartCode[3] = 2;
        // The fifth frame is intact and is queued last.
        for (byte[] frame : Arrays.asList(untagged, tooLong, negative, noStartCode, ShadowCyberNative.vrFrame(5, POSE, PAYLOAD))) {
            ShadowCyberNative.queueVideo(frame);
        }
        // Each of the four malformed frames is consumed and yields dataLen 0.
        for (int i = 0; i < 4; i++) {
            assertEquals(0, player.Cyber_getEsVideoBuffer(new byte[64]).dataLen);
        }
        // The intact frame, read into a buffer one byte shorter than its payload, also yields 0
        // rather than a partial copy.
        assertEquals(0, player.Cyber_getEsVideoBuffer(new byte[PAYLOAD.length - 1]).dataLen);
    }

    @Test
    public void rawFrameSizeAudioAndType() {
        // setStream sets the video type and frame size that the shadow reports.
        ShadowCyberNative.setStream(2, 1920, 1080);
        // This is a bare payload with no VR header, so the Ex call returns the raw buffer length.
        ShadowCyberNative.queueVideo(PAYLOAD);
        ShadowCyberNative.queueAudio(new byte[] {9, 9});
        byte[] data = new byte[16];
        assertEquals(PAYLOAD.length, player.Cyber_getEsVideoBufferEx(data));
        int[] size = new int[2];
        player.Cyber_getEsVideoFrameSize(size);
        assertArrayEquals(new int[] {1920, 1080}, size);
        // The audio call returns the queued buffer's length, 2.
        assertEquals(2, player.Cyber_getEsAudioBuffer(data));
        assertEquals(2, player.getVideoType());
    }

    @Test
    public void cvrPlayerFacade() {
        List<String> heard = new ArrayList<>();
        // A second getInstance call, even with another terminal type, returns the same object.
        CvrPlayer cvr = CvrPlayer.getInstance(activity, TERMINAL);
        assertSame(cvr, CvrPlayer.GetInstance(activity, 1));
        cvr.SetAPPStatusCallback((op, msg) -> heard.add(op + " " + msg));
        cvr.SetAppServerAddressCallback(heard::add);
        // A null URL is refused with -1; the valid URL starts and returns 0, after which the
        // status callback hears op 1 with the URL.
        assertEquals(-1, cvr.StartPlay(null));
        assertEquals(0, cvr.StartPlay(URL));
        // The cloud side sends an address to the callback the facade registered, and heard shows
        // that the status came first.
        ShadowCyberNative.appServerAddress("127.0.0.1:8080");
        assertEquals(Arrays.asList("1 " + URL, "127.0.0.1:8080"), heard);
        // Events come from a device with id 2, and sent is cleared so that only the three input
        // records below are compared.
        InputDevice keyboard = addDevice(2, "keyboard", InputDevice.SOURCE_KEYBOARD, true);
        sent.clear();
        assertTrue(cvr.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_B, keyboard, InputDevice.SOURCE_KEYBOARD)));
        assertTrue(cvr.dispatchTouchEvent(motion(MotionEvent.ACTION_UP, keyboard, InputDevice.SOURCE_MOUSE, 0)));
        assertTrue(cvr.dispatchGenericMotionEvent(motion(MotionEvent.ACTION_SCROLL, keyboard, InputDevice.SOURCE_MOUSE, 0,
                MotionEvent.AXIS_VSCROLL, 1)));
        // B goes out as key code 5 with state 1 for down, the mouse release as button 1 with state
        // 0, and the vertical scroll as wheel 1.
        assertEquals(Arrays.asList("onKeyToCloud 2 5 1", "cloudMouseClick 2 0 0 1 0", "cloudMouseWheel 2 1"), sent);
        // This is true because the shadow reports the encoder as connected while a play is
        // running.
        assertTrue(cvr.isConnectToEnCoder());
        // These calls are forwarded as logLevel 4, setDecoderStatus 0 and SetUploadActionStatus 3,
        // which are checked after Stop.
        cvr.SetLogLevel(CvrPlayer.LOG_LEVEL_INFO);
        cvr.setDecodeStatus(0);
        cvr.isUploadAction(3);
        ShadowCyberNative.setStream(3, 1280, 720);
        ShadowCyberNative.queueVideo(ShadowCyberNative.vrFrame(1, POSE, PAYLOAD));
        ShadowCyberNative.queueAudio(new byte[] {5});
        // While audio is paused, the queued buffer stays queued and the read gives 0; after
        // audioPlay the same one-byte buffer comes through.
        cvr.audioPause();
        assertEquals(0, cvr.GetAudioFrame(new byte[8]));
        cvr.audioPlay();
        assertEquals(1, cvr.GetAudioFrame(new byte[8]));
        // GetVideoFrame parses the VR frame and gives the payload length.
        assertEquals(PAYLOAD.length, cvr.GetVideoFrame(new byte[64]).dataLen);
        int[] size = new int[2];
        cvr.GetVideoFrameSize(size);
        assertEquals(1280, size[0]);
        assertEquals(3, cvr.getVideoType());
        // Stop sends cyberCloudStop and cyberExit; afterwards frames read as null and 0, and
        // getInstance builds a new object.
        cvr.Stop();
        assertNull(cvr.GetVideoFrame(new byte[64]));
        assertEquals(0, cvr.GetVideoFrameEx(new byte[64]));
        assertTrue(sent.containsAll(Arrays.asList("logLevel 4", "setDecoderStatus 0", "SetUploadActionStatus 3",
                "audioPause", "audioPlay", "cyberCloudStop", "cyberExit")));
        assertNotSame(cvr, CvrPlayer.getInstance(activity, TERMINAL));
    }

    @Test
    public void cyberVrClientFacade() {
        CyberVRClient client = CyberVRClient.getInstance(activity, TERMINAL, null, null);
        assertSame(client, CyberVRClient.getInstance(activity, 1, null, null));
        ShadowCyberNative.setStream(3, 1280, 720);
        // Stream type 3 maps to H265.
        assertEquals(CyberVRVideoType.H265, client.getVideoType());
        ShadowCyberNative.queueVideo(PAYLOAD);
        ShadowCyberNative.queueAudio(new byte[] {5, 6, 7});
        // getVideoBuffer returns the raw buffer length, here for a buffer with no VR header.
        assertEquals(PAYLOAD.length, client.getVideoBuffer(new byte[64], 64));
        assertEquals(3, client.getAudioBuffer(new byte[64], 64));
        // close sends cyberExit and releases the instance, so the next getInstance gives a new
        // object.
        client.close();
        assertTrue(sent.contains("cyberExit"));
        assertNotSame(client, CyberVRClient.getInstance(activity, TERMINAL, null, null));
    }

    @Test
    public void appDecoderAndVrDeviceDrivenByNativeSide() {
        List<String> calls = new ArrayList<>();
        // Both app objects are recording proxies, so the list shows what the native side calls, in
        // order.
        player.Cyber_setOutDecoder(recorder(DecoderInterface.class, calls));
        player.Cyber_setOutDevice(recorder(VRDeviceInterface.class, calls));
        player.Cyber_InitPlay(activity, TERMINAL);
        player.Cyber_StartPlay(URL);
        ShadowCyberNative.queueVideo(PAYLOAD);
        player.Cyber_getEsVideoBufferEx(new byte[64]);
        player.Cyber_StopPlay();
        player.Cyber_FinalPlay();
        // Init starts the decoder; start opens it with the stream and initialises the VR device; a
        // buffer queued while playing is injected; reading that buffer asks the device for time
        // and pose; stop and final then stop and uninit the decoder before the device.
        assertEquals(Arrays.asList("cyberAvInit", "cyberAvStartByIP", "cyberVrInit", "cyberVrGetDevInfo",
                "cyberAvDataInject", "cyberGetTimeInSecond", "cyberGetTrackData", "cyberAvStop", "cyberAvUninit",
                "cyberVrUninit"), calls);
    }

    /** An interface whose calls are recorded by name, each answering its type's default. */
    @SuppressWarnings("unchecked")
    private static <T> T recorder(Class<T> type, List<String> calls) {
        // Each call on the proxy records the method name before answering.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            calls.add(method.getName());
            Class<?> returns = method.getReturnType();
            // A primitive return type gets its zero value from a fresh one-element array, such as
            // 0 for int or false for boolean; void and object returns get null, so a pose asked of
            // the device comes back null.
            return returns.isPrimitive() && returns != void.class ? Array.get(Array.newInstance(returns, 1), 0) : null;
        });
    }
}
