/*
 * Drives the player's key, touch and generic-motion dispatch with fake devices from the shared
 * test base. Each test checks the return value of each call and the ordered native calls recorded
 * in the base's sent list. Devices are added with addDevice before startPlaying, so the player
 * knows them when input arrives. Hot-plug tests wait with awaitSent instead. The expected strings
 * pin how Android actions, keycodes, pixel positions and axis values become cloud values, and
 * which devices are left out.
 */
package com.cloud.cyber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.cloud.cyber.jni.CyberNative;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

/** Key, touch, mouse and gamepad input to the cloud, and input devices coming and going. */
public class InputTest extends CyberTestBase {
    /**
     * A pad reports both gamepad and joystick sources, so it can carry buttons as key events and
     * sticks as motion events.
     */
    private static final int PAD = InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK;

    @Test
    public void keysGoOutByDevice() {
        // Added with false as its last argument, unlike the others; its keys go out as
        // remote-control codes rather than keyboard keys.
        InputDevice remote = addDevice(1, "remote", InputDevice.SOURCE_KEYBOARD, false);
        InputDevice keyboard = addDevice(2, "keyboard", InputDevice.SOURCE_KEYBOARD, true);
        InputDevice mouse = addDevice(3, "mouse", InputDevice.SOURCE_MOUSE, true);
        InputDevice pad = addDevice(4, "Microsoft X-Box 360 pad", PAD, true);
        // Before startPlaying the key is still consumed, returning true, but nothing reaches the
        // cloud.
        assertTrue(player.Cyber_dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A, keyboard, InputDevice.SOURCE_KEYBOARD)));
        assertTrue(sent.isEmpty());
        startPlaying();
        // Home and volume keys from the remote return false, leaving them to normal dispatch. Its
        // DPAD_UP is consumed and goes out as remote code 82.
        assertFalse(player.Cyber_dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME, remote, InputDevice.SOURCE_KEYBOARD)));
        assertFalse(player.Cyber_dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP, remote, InputDevice.SOURCE_KEYBOARD)));
        assertTrue(player.Cyber_dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP, remote, InputDevice.SOURCE_KEYBOARD)));
        // The expected keyboard entries show ACTION_UP sent as 0 and ACTION_DOWN as 1, with
        // KEYCODE_A going out as 4 and BACK as 41.
        assertTrue(player.Cyber_dispatchKeyEvent(key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A, keyboard, InputDevice.SOURCE_KEYBOARD)));
        assertTrue(player.Cyber_dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, keyboard, InputDevice.SOURCE_KEYBOARD)));
        // A mouse's BACK and MENU keys become clicks on buttons 2 and 4 at position -1,-1: pressed
        // for down, released for up.
        assertTrue(player.Cyber_dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, mouse, InputDevice.SOURCE_MOUSE)));
        assertTrue(player.Cyber_dispatchKeyEvent(key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU, mouse, InputDevice.SOURCE_MOUSE)));
        assertTrue(player.Cyber_dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A, pad, InputDevice.SOURCE_GAMEPAD)));
        // A key with no device is consumed but adds nothing to the list.
        assertTrue(player.Cyber_dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A, null, InputDevice.SOURCE_KEYBOARD)));
        assertEquals(Arrays.asList("onRCToCloud 82 1", "onKeyToCloud 2 4 0", "onKeyToCloud 2 41 1",
                "cloudMouseClick 3 -1 -1 2 1", "cloudMouseClick 3 -1 -1 4 0", "cloudJoystickKey 4 2 1"), sent);
        sent.clear();
        // Once the SDK is set to collect keyboard events, keyboard keys return false and are not
        // sent.
        player.Cyber_SetEventCollectBySDK(CyberPlayer.DeviceType.CYBER_DEVICE_TYPE_KEYBOARD);
        assertFalse(player.Cyber_dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A, keyboard, InputDevice.SOURCE_KEYBOARD)));
        assertTrue(sent.isEmpty());
    }

    @Test
    public void touchAsMouseWheelHoverAndJoystick() {
        InputDevice mouse = addDevice(3, "mouse", InputDevice.SOURCE_MOUSE, true);
        InputDevice pad = addDevice(4, "Microsoft X-Box 360 pad", PAD, true);
        startPlaying();
        int src = InputDevice.SOURCE_MOUSE;
        // A touchscreen source is not handled here, even from the mouse device.
        assertFalse(player.Cyber_dispatchTouchEvent(motion(MotionEvent.ACTION_DOWN, mouse, InputDevice.SOURCE_TOUCHSCREEN, 0)));
        // X positions are scaled to 0..4096 across the 320-pixel width that the player reports in
        // cyberSetup: 160 gives 2048, 80 gives 1024 and 320 gives 4096.
        assertTrue(player.Cyber_dispatchTouchEvent(motion(MotionEvent.ACTION_DOWN, mouse, src, 1, MotionEvent.AXIS_X, 160, MotionEvent.AXIS_Y, 235)));
        assertTrue(player.Cyber_dispatchTouchEvent(motion(MotionEvent.ACTION_MOVE, mouse, src, 1, MotionEvent.AXIS_X, 80)));
        // The down, one of the moves and the up give three clicks: a press, then releases at X
        // 1024 and 4096. An axis not given on a later event goes out as 0.
        assertTrue(player.Cyber_dispatchTouchEvent(motion(MotionEvent.ACTION_MOVE, mouse, src, 0, MotionEvent.AXIS_X, 80)));
        assertTrue(player.Cyber_dispatchTouchEvent(motion(MotionEvent.ACTION_UP, mouse, src, 0, MotionEvent.AXIS_X, 320)));
        // CANCEL returns false and sends nothing.
        assertFalse(player.Cyber_dispatchTouchEvent(motion(MotionEvent.ACTION_CANCEL, mouse, src, 0)));
        // A vertical scroll of -1.5 goes out as a wheel step of -1, with the fraction dropped.
        assertTrue(player.Cyber_dispatchGenericMotionEvent(motion(MotionEvent.ACTION_SCROLL, mouse, src, 0, MotionEvent.AXIS_VSCROLL, -1.5f)));
        // Hover moves become cloudMouseMove with the same scaling: 32 of 320 and 47 of 470 both
        // give 409.6, truncated to 409.
        assertTrue(player.Cyber_dispatchGenericMotionEvent(motion(MotionEvent.ACTION_HOVER_MOVE, mouse, src, 0, MotionEvent.AXIS_X, 32, MotionEvent.AXIS_Y, 47)));
        // A full deflection of 1 on the pad's X axis goes out as 32767.
        assertTrue(player.Cyber_dispatchGenericMotionEvent(motion(MotionEvent.ACTION_MOVE, pad, InputDevice.SOURCE_JOYSTICK, 0, MotionEvent.AXIS_X, 1)));
        // Generic motion from a touchscreen source returns false.
        assertFalse(player.Cyber_dispatchGenericMotionEvent(motion(MotionEvent.ACTION_MOVE, mouse, InputDevice.SOURCE_TOUCHSCREEN, 0)));
        assertEquals(Arrays.asList("cloudMouseClick 3 2048 2047 1 1", "cloudMouseClick 3 1024 0 1 0", "cloudMouseClick 3 4096 0 1 0",
                "cloudMouseWheel 3 -1", "cloudMouseMove 3 409 409", "cloudJoystickMotion 4 32767 0 0 0 0 0 8"), sent);
    }

    @Test
    public void xbox360BuiltInMap() {
        // Added under this name with no settings database rows, so the pad's keys and axes are
        // translated as the expected list shows.
        InputDevice pad = addDevice(4, "Microsoft X-Box 360 pad", PAD, true);
        startPlaying();
        // BUTTON_Y down becomes button 0 pressed and THUMBR up becomes button 11 released.
        // BUTTON_MODE adds nothing to the list.
        player.Cyber_dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_Y, pad, InputDevice.SOURCE_GAMEPAD));
        player.Cyber_dispatchKeyEvent(key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_THUMBR, pad, InputDevice.SOURCE_GAMEPAD));
        player.Cyber_dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_MODE, pad, InputDevice.SOURCE_GAMEPAD));
        // One event carrying all eight axes yields a single cloudJoystickMotion. X 0.5 goes out as
        // 16384 and Y -1 as -32767. The trailing 5 differs from the 8 sent when no hat axis is
        // set.
        player.Cyber_dispatchGenericMotionEvent(motion(MotionEvent.ACTION_MOVE, pad, InputDevice.SOURCE_JOYSTICK, 0,
                MotionEvent.AXIS_X, 0.5f, MotionEvent.AXIS_Y, -1, MotionEvent.AXIS_Z, 1, MotionEvent.AXIS_RZ, -0.25f,
                MotionEvent.AXIS_LTRIGGER, 0.25f, MotionEvent.AXIS_RTRIGGER, 1, MotionEvent.AXIS_HAT_X, -1, MotionEvent.AXIS_HAT_Y, 1));
        assertEquals(Arrays.asList("cloudJoystickKey 4 0 1", "cloudJoystickKey 4 11 0",
                "cloudJoystickMotion 4 16384 -32767 -24575 32767 -8192 0 5"), sent);
    }

    @Test
    public void settingsDatabaseOverridesMapForItsPad() {
        // Rows are written straight into the settings database under the activity's files
        // directory before any device is added.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getFilesDir() + "/settings.db", null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("INSERT INTO terminal_info VALUES (5, ?, ?, ?)", new Object[] {"robolectric", "robolectric", "robolectric"});
        // Both joy_info rows name the descriptor and device name of pad 6, under different first
        // columns.
        db.execSQL("INSERT INTO joy_info VALUES (0, 'descriptor-6', 'Microsoft X-Box 360 pad', '96,97', '')");
        db.execSQL("INSERT INTO joy_info VALUES (5, 'descriptor-6', 'Microsoft X-Box 360 pad', '97,96', 'none')");
        db.close();
        InputDevice pad = addDevice(6, "Microsoft X-Box 360 pad", PAD, true);
        InputDevice unknown = addDevice(7, "Generic pad", PAD, true);
        startPlaying();
        // With the database map in place, pad 6's BUTTON_B goes out as button 0. The unlisted
        // Generic pad sends nothing, and neither pad's stick motion is sent.
        player.Cyber_dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_B, pad, InputDevice.SOURCE_GAMEPAD));
        player.Cyber_dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_B, unknown, InputDevice.SOURCE_GAMEPAD));
        player.Cyber_dispatchGenericMotionEvent(motion(MotionEvent.ACTION_MOVE, pad, InputDevice.SOURCE_JOYSTICK, 0, MotionEvent.AXIS_X, 1));
        player.Cyber_dispatchGenericMotionEvent(motion(MotionEvent.ACTION_MOVE, unknown, InputDevice.SOURCE_JOYSTICK, 0, MotionEvent.AXIS_X, 1));
        assertEquals(Collections.singletonList("cloudJoystickKey 6 0 1"), sent);
    }

    @Test
    public void directSends() {
        // Direct sends need no startPlaying. Each takes Android's action numbering, and the cloud
        // gets the other value: 0 here becomes 1, and 1 becomes 0 in the key and click calls.
        player.Cyber_RCtoCloud(0x52, 0);
        player.Cyber_KeytoCloud(2, 4, 1);
        player.Cyber_JoystickKeyToCloud(4, 3, 0);
        player.Cyber_JoystickMotionToCloud(4, 1, 2, 3, 4, 5, 6, 8);
        player.Cyber_MouseMoveToCloud(3, 10, 20);
        player.Cyber_MouseClickToCloud(3, 10, 20, 1, 0);
        player.Cyber_MouseWheelToCloud(3, -1);
        // The mouse device type goes out as 4 in deviceConnect.
        player.Cyber_DeviceConnect(3, CyberPlayer.DeviceType.CYBER_DEVICE_TYPE_MOUSE);
        player.Cyber_DeviceDisconnect(3);
        // The custom data text goes out unchanged.
        player.Cyber_UploadCustomData("{\"k\":1}");
        player.Cyber_SetIsWinsend(true);
        assertEquals(Arrays.asList("onRCToCloud 82 1", "onKeyToCloud 2 4 0", "cloudJoystickKey 4 3 1",
                "cloudJoystickMotion 4 1 2 3 4 5 6 8", "cloudMouseMove 3 10 20", "cloudMouseClick 3 10 20 1 1",
                "cloudMouseWheel 3 -1", "deviceConnect 3 4", "deviceDisConnect 3", "uploadCustomData {\"k\":1}",
                "setIsWinsend true"), sent);
    }

    @Test
    public void devicePluggedInAndOutWhilePlaying() throws InterruptedException {
        // Hot-plug notices are reported asynchronously, so each expected entry is awaited before
        // the next step.
        startPlaying();
        addDevice(2, "keyboard", InputDevice.SOURCE_KEYBOARD, true);
        // A keyboard connects as device type 2.
        awaitSent("deviceConnect 2 2");
        removeDevice(2);
        awaitSent("deviceDisConnect 2");
        assertEquals(Arrays.asList("deviceConnect 2 2", "deviceDisConnect 2"), sent);
    }

    @Test
    public void devicesLeftOutByEachRule() {
        // onHotPlugAdd is called directly, returning per id whether the device is connected.
        CyberNative cloud = player.mCyberNative;
        addDevice(1, "remote", InputDevice.SOURCE_KEYBOARD, false);
        addDevice(2, "keyboard", InputDevice.SOURCE_KEYBOARD, true);
        addDevice(3, "mouse", InputDevice.SOURCE_MOUSE, true);
        addDevice(4, "pad", PAD, true);
        addDevice(5, "keyboard two", InputDevice.SOURCE_KEYBOARD, true);
        addDevice(6, "sensor", InputDevice.SOURCE_SENSOR, true);
        // Device 2 is left out by descriptor and 5 by id, while 1 and 6 are left out by how they
        // were added. Id 7 was never added. The mouse is left out only by the false third flag to
        // setIsListenDeviceType.
        player.Cyber_SetIgnoreDeviceDescriptor("descriptor-2");
        player.Cyber_SetIgnoreDeviceID(5);
        cloud.setIsListenDeviceType(true, true, false);
        for (int id = 1; id <= 7; id++) {
            assertEquals("device " + id, id == 4, cloud.onHotPlugAdd(id));
        }
        // Only the pad connects, as type 5.
        assertEquals(Collections.singletonList("deviceConnect 4 5"), sent);
    }
}
