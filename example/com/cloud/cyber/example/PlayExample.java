/*
 * Drives an activity that owns a CvrPlayer through one whole session. It starts playing the URL
 * given as a system property and registers a keyboard and a pad with the shadow InputManager. It
 * then sends key and joystick events through the activity, so that the player sees them first. It
 * queues one video frame with its pose on ShadowCyberNative and reads it back through
 * GetVideoFrame. Tearing the activity down stops the player, and ShadowCyberNative.sent then
 * lists, in order, the native calls the shadow recorded.
 */
package com.cloud.cyber.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.input.InputManager;
import android.os.Bundle;
import android.view.InputDevice;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.cloud.cyber.jni.ShadowCyberNative;
import com.cloud.cyber.vr.CvrBase;
import com.cloud.cyber.vr.CvrPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInputEvent;

/**
 * Example: an app's activity playing a cloud VR session through CvrPlayer, under Robolectric with
 * the stand-in cloud from stubs/. The example plays the host (input devices and their events) and
 * the cloud (a video frame with the head pose it was rendered for); the rest is the library's.
 *
 * mvn -q test -Dtest=PlayExample -Durl=rtsp://127.0.0.1:8554/account=abc,password=abc,type=1
 */
@RunWith(RobolectricTestRunner.class)
public class PlayExample {

    /**
     * Each key and generic motion event goes to the player first, and the activity's own handling
     * runs only when the player returns false.
     */
    public static class PlayerActivity extends Activity {
        CvrPlayer mPlayer;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The player is made in onCreate, so it exists before setup() returns and before any
            // event is dispatched.
            mPlayer = CvrPlayer.getInstance(this, 553717763);
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            return mPlayer.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
        }

        @Override
        public boolean dispatchGenericMotionEvent(MotionEvent event) {
            return mPlayer.dispatchGenericMotionEvent(event) || super.dispatchGenericMotionEvent(event);
        }

        @Override
        protected void onDestroy() {
            // Stop runs before super.onDestroy, while the activity is still alive, and the
            // destroy() in play reaches here, so the teardown calls appear in sent.
            mPlayer.Stop();
            super.onDestroy();
        }
    }

    @Test
    public void play() {
        // Without -Durl the property is empty, and the test fails at once instead of starting a
        // session with no address.
        String url = System.getProperty("url", "");
        if (url.isEmpty()) {
            throw new IllegalArgumentException("give the session's URL: -Durl=rtsp://...");
        }
        // setup() takes the activity through create, start and resume, so mPlayer is set by the
        // time get() returns.
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class).setup();
        PlayerActivity activity = controller.get();
        System.out.println("StartPlay(" + url + ") = " + activity.mPlayer.StartPlay(url));

        // the host: a keyboard and a pad plugged in, a few events from them
        InputDevice keyboard = plug(activity, 2, "USB keyboard", InputDevice.SOURCE_KEYBOARD);
        // The pad carries both the gamepad and the joystick sources. CyberNative.onHotPlugAdd
        // classes a device with either one as a joystick before it checks for a mouse or a
        // keyboard.
        InputDevice pad = plug(activity, 4, "Microsoft X-Box 360 pad", InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK);
        // The KeyEvent arguments are down time, event time, action, key code, repeat, meta state,
        // device id, scan code, flags and source. Device id 2 matches the keyboard plugged in
        // above, and from also attaches the InputDevice itself.
        activity.dispatchKeyEvent(from(keyboard, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_W, 0, 0, 2, 0, 0, InputDevice.SOURCE_KEYBOARD)));
        activity.dispatchKeyEvent(from(keyboard, new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_W, 0, 0, 2, 0, 0, InputDevice.SOURCE_KEYBOARD)));
        activity.dispatchKeyEvent(from(pad, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A, 0, 0, 4, 0, 0, InputDevice.SOURCE_GAMEPAD)));
        MotionEvent.PointerCoords stick = new MotionEvent.PointerCoords();
        stick.setAxisValue(MotionEvent.AXIS_X, 0.5f);
        stick.setAxisValue(MotionEvent.AXIS_RZ, -1f);
        // The event has one pointer whose coords hold AXIS_X 0.5 and AXIS_RZ -1, with device id 4
        // and the joystick source, so it reads as a stick move on the pad. Every other axis stays
        // at 0.
        activity.dispatchGenericMotionEvent(from(pad, MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1,
                new MotionEvent.PointerProperties[] {new MotionEvent.PointerProperties()}, new MotionEvent.PointerCoords[] {stick},
                0, 0, 1, 1, 4, 0, InputDevice.SOURCE_JOYSTICK, 0)));

        // the cloud: a frame rendered for a head pose
        ShadowCyberNative.queueVideo(ShadowCyberNative.vrFrame(1, new float[] {0f, 0.7071f, 0f, 0.7071f, 0.1f, 1.6f, -0.2f},
                new byte[] {0, 0, 0, 1, 0x65, (byte) 0x88, (byte) 0x84}));
        // The buffer of 1024 * 1024 bytes is far larger than the seven payload bytes queued above.
        CvrBase.FrameInfo frame = activity.mPlayer.GetVideoFrame(new byte[1024 * 1024]);
        CvrBase.Quatf q = frame.framePose.orientation;
        CvrBase.Vector3f p = frame.framePose.position;
        System.out.println("frame: payload " + frame.dataLen + " bytes, orientation (" + q.x + ", " + q.y + ", " + q.z + ", "
                + q.w + "), position (" + p.x + ", " + p.y + ", " + p.z + ")");

        // Pausing, stopping and destroying runs onDestroy and so mPlayer.Stop, whose calls are
        // then part of the list printed below.
        controller.pause().stop().destroy();
        System.out.println("reached the cloud:");
        for (String call : ShadowCyberNative.sent) {
            System.out.println("  " + call);
        }
    }

    private static InputDevice plug(Activity activity, int id, String name, int sources) {
        // setExternal(true) matters because CyberNative.onHotPlugAdd drops any device that
        // isExternal reports as built in. The name doubles as the descriptor. Adding the device to
        // the shadow InputManager lets InputDevice.getDevice(id) find it.
        InputDevice device = new InputDevice.Builder().setId(id).setName(name).setDescriptor(name).setExternal(true)
                .setSources(sources).build();
        shadowOf(activity.getSystemService(InputManager.class)).addInputDevice(device);
        return device;
    }

    /** Robolectric leaves an event's device unset; a device gives its events their device. */
    private static <T extends InputEvent> T from(InputDevice device, T event) {
        ((ShadowInputEvent) Shadow.extract(event)).setDevice(device);
        return event;
    }
}
