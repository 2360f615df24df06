package com.cloud.cyber.jni;

import android.app.Activity;
import android.content.Context;

import com.cloud.cyber.CyberPlayer;
import com.cloud.cyber.callback.CyberAppServerAddressNotify;
import com.cloud.cyber.callback.CyberPlayerMessageCallback;
import com.cloud.cyber.callback.PlayStatusNotify;
import com.cloud.cyber.decoder.DecoderInterface;
import com.cloud.cyber.input.Hid;
import com.cloud.cyber.input.HidReportPacket;
import com.cloud.cyber.vrdevice.CyberVRPosefEx;
import com.cloud.cyber.vrdevice.VRDeviceInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * STAND-IN for the native cloud client library behind CyberNative, which cannot be had here: a
 * Robolectric shadow of CyberNative's native methods. It keeps a small cloud session (init, start
 * by rtsp URL or by game id after a login, stop, exit), records every call that reaches the cloud
 * in {@link #sent}, hands out the video and audio buffers the cloud side queued, drives the
 * decoder and VR device it was handed, and lets the cloud side (the example, a test) send hints,
 * dialogs, addresses, virtual actions and HID output back to the objects CyberNative holds.
 */
@Implements(CyberNative.class)
public class ShadowCyberNative {
    /** What reached the cloud, in order: each call's name and its arguments, space-separated. */
    public static final List<String> sent = Collections.synchronizedList(new ArrayList<String>());

    private static final ArrayDeque<byte[]> sVideo = new ArrayDeque<>();
    private static final ArrayDeque<byte[]> sAudio = new ArrayDeque<>();
    private static int sVideoType;
    private static int sWidth;
    private static int sHeight;
    private static boolean sInit;
    private static boolean sLoggedIn;
    private static boolean sPlaying;
    private static boolean sAudioPaused;

    public static void reset() {
        sent.clear();
        sVideo.clear();
        sAudio.clear();
        sVideoType = sWidth = sHeight = 0;
        sInit = sLoggedIn = sPlaying = sAudioPaused = false;
    }

    // ---- the cloud's side ----

    /** The stream the cloud sends: its video type and frame size. */
    public static void setStream(int videoType, int width, int height) {
        sVideoType = videoType;
        sWidth = width;
        sHeight = height;
    }

    /** A video buffer from the cloud: injected into the decoder while playing, and queued. */
    public static synchronized void queueVideo(byte[] buffer) {
        if (sPlaying && decoder() != null) {
            decoder().cyberAvDataInject(buffer, buffer.length);
        }
        sVideo.add(buffer);
    }

    /**
     * A video frame as the cloud sends it for VR: start code 0 0 0 1, type 0x1a, the tag 'V' 'R' '_'
     * 'H', a little-endian length of 40, then a frame number, the head pose it was rendered for
     * (quaternion x, y, z, w, position x, y, z as little-endian floats) and 4 spare bytes, then
     * the payload.
     */
    public static byte[] vrFrame(int frameNumber, float[] pose, byte[] payload) {
        ByteBuffer frame = ByteBuffer.allocate(49 + payload.length).order(ByteOrder.LITTLE_ENDIAN);
        frame.put(new byte[] {0, 0, 0, 1, 0x1a, 'V', 'R', '_', 'H'}).putInt(40).putInt(frameNumber);
        for (float value : pose) {
            frame.putFloat(value);
        }
        frame.putInt(0).put(payload);
        return frame.array();
    }

    public static synchronized void queueAudio(byte[] buffer) {
        sAudio.add(buffer);
    }

    public static void normalHint(int code, int action, String message, int duration, String errCode) {
        messageCallback().normalHint(code, action, message, duration, errCode);
    }

    public static void exceptionHint(int code, int action, String message, String errCode) {
        messageCallback().exceptionHint(code, action, message, errCode);
    }

    public static void alertDialog(int code, int buttons, String message, String ext) {
        messageCallback().alertDialog(code, buttons, message, ext);
    }

    public static void clearScreen() {
        messageCallback().clearScreen();
    }

    public static void appServerAddress(String address) {
        CyberAppServerAddressNotify notify = held("mAppServerAddressNotify");
        notify.cyberAddressNotify(address);
    }

    public static void virtualAction(int action, String key) {
        CyberPlayer.VirtualAcitonCallback callback = held("mVirtualAcitonCallback");
        callback.CallbackAction(action, key);
    }

    /** An output report for a HID handle, sent as a report packet. */
    public static void hidOutput(long handle, byte[] data) {
        HidReportPacket packet = new HidReportPacket();
        packet.start(HidReportPacket.TYPE_REPORT_DATA, data.length + 10);
        packet.packet(0, handle, data, (short) data.length);
        Hid hid = new Hid();
        hid.pdata = packet.finish();
        hid.dataSize = packet.getLastPacketSize();
        CyberNative.getExistInstance().hidOnOutReport(hid);
    }

    // ---- the native methods ----

    @Implementation
    protected void setup(Context context, int width, int height) {
        record("cyberSetup", width, height);
    }

    @Implementation
    protected void cyberCloudInit() {
        record("cyberCloudInit");
        sInit = true;
        if (decoder() != null) {
            decoder().cyberAvInit();
        }
    }

    /** A start needs cyberCloudInit first and an rtsp:// URL. */
    @Implementation
    protected int cyberStart(int terminalType, String url) {
        record("cyberStart", terminalType, url);
        return sInit && url != null && url.startsWith("rtsp://") ? start(url) : 1;
    }

    /** An app starts after cyberCloudInit and a login that succeeded. */
    @Implementation
    protected int cyberStartApp(int gameId, String url) {
        record("cyberStartApp", gameId, url);
        return sInit && sLoggedIn ? start(String.valueOf(gameId)) : 1;
    }

    private static int start(String what) {
        sPlaying = true;
        if (decoder() != null) {
            decoder().cyberAvStartByIP(sVideoType, sWidth, sHeight, 0, 0);
        }
        VRDeviceInterface device = held("mVRDeviceInterface");
        if (device != null) {
            device.cyberVrInit();
            device.cyberVrGetDevInfo();
        }
        CyberPlayer.Cyber_getCyberPlayerInstance(null).cyberStatus(0);
        statusSync(PlayStatusNotify.START_SUCCESS, what);
        return 0;
    }

    @Implementation
    protected void connectCloud(String loginInfo, int terminalType) {
        record("connectCloud", loginInfo, terminalType);
        sLoggedIn = loginInfo != null && !loginInfo.isEmpty();
        CyberPlayer.LoginStatusListener listener = held("mLoginStatusListener");
        if (listener != null) {
            listener.loginStatus(sLoggedIn ? CyberPlayer.LoginStatusListener.LOGIN_SUCCEED
                    : CyberPlayer.LoginStatusListener.LOGIN_FAIL);
        }
    }

    @Implementation
    protected void cyberCloudStop() {
        record("cyberCloudStop");
        stop();
    }

    @Implementation
    protected void cyberStopApp() {
        record("cyberStopApp");
        stop();
    }

    private static void stop() {
        if (sPlaying) {
            sPlaying = false;
            if (decoder() != null) {
                decoder().cyberAvStop();
            }
            statusSync(PlayStatusNotify.EXIT_NOTIFY, "exit");
        }
    }

    @Implementation
    protected void exit() {
        record("cyberExit");
        stop();
        if (sInit && decoder() != null) {
            decoder().cyberAvUninit();
        }
        VRDeviceInterface device = held("mVRDeviceInterface");
        if (sInit && device != null) {
            device.cyberVrUninit();
        }
        sInit = sLoggedIn = false;
    }

    @Implementation
    protected void cyberNativeInit(Activity activity) {
        record("cyberNativeInit");
    }

    @Implementation
    protected int cyberNativeLoadDecoder(String decoder, String libPath, int width, int height) {
        record("cyberNativeLoadDecoder", decoder, libPath);
        return 0;
    }

    @Implementation
    protected void cyberNativeMainThreadCalled(int what, int extra) {
        record("cyberNativeMainThreadCalled", what, extra);
    }

    @Implementation
    protected static String getCloudLibVersion() {
        return "stand-in";
    }

    @Implementation
    protected void onRCToCloud(int keyCode, int state) {
        record("onRCToCloud", keyCode, state);
    }

    @Implementation
    protected void onKeyToCloud(int deviceId, int keyCode, int state) {
        record("onKeyToCloud", deviceId, keyCode, state);
    }

    @Implementation
    protected void cloudJoystickKey(int deviceId, int keyCode, int state) {
        record("cloudJoystickKey", deviceId, keyCode, state);
    }

    @Implementation
    protected void cloudJoystickMotion(int deviceId, int x, int y, int z, int rx, int ry, int rz, int hatswitch) {
        record("cloudJoystickMotion", deviceId, x, y, z, rx, ry, rz, hatswitch);
    }

    @Implementation
    protected void cloudMouseMove(int deviceId, int x, int y) {
        record("cloudMouseMove", deviceId, x, y);
    }

    @Implementation
    protected void cloudMouseClick(int deviceId, int x, int y, int button, int state) {
        record("cloudMouseClick", deviceId, x, y, button, state);
    }

    @Implementation
    protected void cloudMouseWheel(int deviceId, int wheel) {
        record("cloudMouseWheel", deviceId, wheel);
    }

    @Implementation
    protected void deviceConnect(int deviceId, int type) {
        record("deviceConnect", deviceId, type);
    }

    @Implementation
    protected void deviceDisConnect(int deviceId) {
        record("deviceDisConnect", deviceId);
    }

    @Implementation
    protected void cloudHidConnect(Hid hid) {
        record("cloudHidConnect", hex(hid));
    }

    @Implementation
    protected void cloudHidDisconnect(Hid hid) {
        record("cloudHidDisconnect", hex(hid));
    }

    @Implementation
    protected void cloudHidReport(Hid hid) {
        record("cloudHidReport", hex(hid));
    }

    @Implementation
    protected void uploadCustomData(String data) {
        record("uploadCustomData", data);
    }

    /** The cloud takes a control that names its scene. */
    @Implementation
    protected int control(String sceneCode, String contentCode, String promptCode, String action, String extInfo) {
        record("Control", sceneCode, contentCode, promptCode, action, extInfo);
        return sceneCode == null || sceneCode.isEmpty() ? 1 : 0;
    }

    /** Copies the next queued video buffer; a VR device is asked for the pose it is shown at. */
    @Implementation
    protected int getEsVideoBuffer(byte[] data) {
        byte[] buffer;
        synchronized (ShadowCyberNative.class) {
            buffer = sVideo.poll();
        }
        VRDeviceInterface device = held("mVRDeviceInterface");
        if (buffer != null && device != null) {
            CyberVRPosefEx pose = device.cyberGetTrackData(0, device.cyberGetTimeInSecond() * 1000);
            record("trackData", pose == null ? "none" : pose.getSampleTime());
        }
        return copy(buffer, data);
    }

    /** Nothing comes while the audio is paused. */
    @Implementation
    protected int getEsAudioBuffer(byte[] data) {
        byte[] buffer;
        synchronized (ShadowCyberNative.class) {
            buffer = sAudioPaused ? null : sAudio.poll();
        }
        return copy(buffer, data);
    }

    /** The buffer's length, 0 for none; as much of it as fits goes into data. */
    private static int copy(byte[] buffer, byte[] data) {
        if (buffer == null) {
            return 0;
        }
        System.arraycopy(buffer, 0, data, 0, Math.min(buffer.length, data.length));
        return buffer.length;
    }

    @Implementation
    protected void getEsVideoFrameSize(int[] size) {
        size[0] = sWidth;
        size[1] = sHeight;
    }

    @Implementation
    protected int getEsVideoType() {
        return sVideoType;
    }

    @Implementation
    protected boolean isConnectToEncoder() {
        return sPlaying;
    }

    @Implementation
    protected void audioPlay() {
        record("audioPlay");
        sAudioPaused = false;
    }

    @Implementation
    protected void audioPause() {
        record("audioPause");
        sAudioPaused = true;
    }

    @Implementation
    protected void setTerminalType(int terminalType) {
        record("setTerminalType", terminalType);
    }

    @Implementation
    protected void setEncryptMode(int encryptMode) {
        record("setEncryptMode", encryptMode);
    }

    @Implementation
    protected void setIsSendTs(boolean isSendTs) {
        record("setIsSendTs", isSendTs);
    }

    @Implementation
    protected void setIsWinsend(boolean isWinsend) {
        record("setIsWinsend", isWinsend);
    }

    @Implementation
    protected void setDecoderStatus(int status) {
        record("setDecoderStatus", status);
    }

    @Implementation
    protected void SetUploadActionStatus(int status) {
        record("SetUploadActionStatus", status);
    }

    @Implementation
    protected void SetExitCallback() {
        record("SetExitCallback");
    }

    @Implementation
    protected void setCloudLibLogLevel(int level) {
        record("setCloudLibLogLevel", level);
    }

    @Implementation
    protected void logLevel(int level) {
        record("logLevel", level);
    }

    // ---- helpers ----

    private static void record(String call, Object... args) {
        StringBuilder sb = new StringBuilder(call);
        for (Object arg : args) {
            sb.append(' ').append(arg);
        }
        sent.add(sb.toString());
    }

    private static String hex(Hid hid) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < hid.dataSize; i++) {
            sb.append(String.format("%02x", hid.pdata[i] & 0xFF));
        }
        return sb.toString();
    }

    /** An object that CyberNative holds for the native side to call back. */
    @SuppressWarnings("unchecked")
    private static <T> T held(String field) {
        return (T) ReflectionHelpers.getField(CyberNative.getExistInstance(), field);
    }

    private static DecoderInterface decoder() {
        return held("mDecoderInterface");
    }

    private static CyberPlayerMessageCallback messageCallback() {
        return held("mMessageCallback");
    }

    private static void statusSync(int op, String msg) {
        PlayStatusNotify listener = held("mPlayStatusListener");
        if (listener != null) {
            listener.StatusSync(op, msg);
        }
    }
}
