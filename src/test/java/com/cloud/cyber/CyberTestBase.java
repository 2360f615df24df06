/*
 * Gives each test a fresh activity and CyberPlayer, after first resetting the shadows' static
 * state. After each test it stops play, exits the native binding, destroys Setting and nulls the
 * static singletons, so the next test builds them anew. Helpers register input devices with the
 * shadow InputManager, build key and motion events bound to a device, drain the main looper and
 * wait for calls to appear in sent, the shadow's ordered record that tests read.
 */
package com.cloud.cyber;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.input.InputManager;
import android.os.Looper;
import android.util.Log;
import android.view.InputDevice;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.cloud.cyber.decoder.ShadowCyberMediaCodecLowDelay;
import com.cloud.cyber.jni.CyberNative;
import com.cloud.cyber.jni.ShadowCyberNative;
import com.cloud.cyber.utils.JoyMapping2;
import com.cloud.cyber.utils.ShadowCyberAVSyncHelper;
import com.cloud.cyber.utils.SdkLog;
import com.cloud.cyber.vr.CvrPlayer;
import com.cloud.cyber.vr.CyberVRClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInputEvent;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * A player on a fresh activity for each test, and the stand-in cloud's record of what reached it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CyberTestBase {
    protected static final String URL = "rtsp://127.0.0.1:8554/account=abc,password=abc,type=1";
    protected static final int TERMINAL = 553717763;
    /**
     * This is the same list object as ShadowCyberNative.sent, so clearing or reading it here acts
     * on the shadow's own record.
     */
    protected final List<String> sent = ShadowCyberNative.sent;
    protected Activity activity;
    protected CyberPlayer player;

    @Before
    public void createPlayer() {
        // The shadows keep static state across tests, so each one is reset before a new activity
        // is built.
        ShadowCyberNative.reset();
        ShadowCyberMediaCodecLowDelay.reset();
        ShadowCyberAVSyncHelper.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The player is built from the application context, not from the activity.
        player = CyberPlayer.Cyber_getCyberPlayerInstance(activity.getApplicationContext());
    }

    /** The library's singletons and threads outlive a test in Robolectric's sandbox: end them. */
    @After
    public void endSingletons() {
        // The static field is read directly, and only a player a test actually created is stopped.
        CyberPlayer current = ReflectionHelpers.getStaticField(CyberPlayer.class, "mCyberPlayer");
        if (current != null) {
            current.Cyber_StopPlay();
        }
        // This runs after play is stopped. cyberExit also stops any HID manager that
        // setStartUSBHIDACQ started.
        CyberNative.getExistInstance().cyberExit();
        Setting setting = ReflectionHelpers.getStaticField(Setting.class, "mSetting");
        if (setting != null) {
            setting.destroy();
        }
        // With these instance fields nulled, the next test's getInstance-style calls construct
        // afresh instead of reusing this test's objects.
        ReflectionHelpers.setStaticField(CyberPlayer.class, "mCyberPlayer", null);
        ReflectionHelpers.setStaticField(CvrPlayer.class, "mPlayer", null);
        ReflectionHelpers.setStaticField(CyberVRClient.class, "mCyberVRClient", null);
        ReflectionHelpers.setStaticField(CyberNative.class, "sInstance", null);
        ReflectionHelpers.setStaticField(JoyMapping2.class, "sInstance", null);
        // SdkLog keeps its level in a static field, so a test that changed it would otherwise
        // change what later tests log.
        SdkLog.setLevel(Log.VERBOSE);
    }

    /** Init with a terminal code and a started session; what that sent is cleared. */
    protected void startPlaying() {
        player.Cyber_InitPlay(activity, TERMINAL);
        player.Cyber_StartPlay(URL);
        // sent is cleared after InitPlay and StartPlay, so it holds only what the test itself
        // causes.
        sent.clear();
    }

    protected InputDevice addDevice(int id, String name, int sources, boolean external) {
        // The descriptor is built from the id, so each id gets its own descriptor, which tests of
        // the ignore-by-descriptor list can rely on.
        InputDevice device = new InputDevice.Builder().setId(id).setName(name).setDescriptor("descriptor-" + id)
                .setExternal(external).setSources(sources).build();
        shadowOf(activity.getSystemService(InputManager.class)).addInputDevice(device);
        return device;
    }

    protected void removeDevice(int id) {
        shadowOf(activity.getSystemService(InputManager.class)).removeInputDevice(id);
    }

    protected static KeyEvent key(int action, int keyCode, InputDevice device, int source) {
        // A null device gives device id 0 and leaves the event with no device.
        return withDevice(new KeyEvent(0, 0, action, keyCode, 0, 0, device == null ? 0 : device.getId(), 0, 0, source), device);
    }

    /** A one-pointer motion event with the given axis values: axis, value, axis, value... */
    protected static MotionEvent motion(int action, InputDevice device, int source, int buttonState, float... axes) {
        MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        // The axes must come in pairs, and an odd count reads past the end and throws
        // ArrayIndexOutOfBoundsException. For example, 0, 0.5f, 1, -1f sets axis 0 to 0.5 and axis
        // 1 to -1.
        for (int i = 0; i < axes.length; i += 2) {
            coords.setAxisValue((int) axes[i], axes[i + 1]);
        }
        return withDevice(MotionEvent.obtain(0, 0, action, 1, new MotionEvent.PointerProperties[] {properties},
                new MotionEvent.PointerCoords[] {coords}, 0, buttonState, 1, 1, device == null ? 0 : device.getId(),
                0, source, 0), device);
    }

    private static <T extends InputEvent> T withDevice(T event, InputDevice device) {
        ((ShadowInputEvent) Shadow.extract(event)).setDevice(device);
        return event;
    }

    protected static void idleMain() {
        // Runs the tasks posted to the main looper, such as broadcast receivers, so that their
        // effects are in sent before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits up to two seconds for the library's polling threads to send a call. */
    protected void awaitSent(String call) throws InterruptedException {
        // Forty tries at 50 ms give about two seconds. On timeout it returns without failing, and
        // the caller's own assertion then fails.
        for (int i = 0; i < 40 && !sent.contains(call); i++) {
            Thread.sleep(50);
        }
    }
}
