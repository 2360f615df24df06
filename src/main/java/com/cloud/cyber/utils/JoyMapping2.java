package com.cloud.cyber.utils;

import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.cloud.cyber.CyberPlayer;
import com.cloud.cyber.Setting;
import com.cloud.cyber.jni.CyberNative;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Gamepad buttons and axes to the cloud. A pad's keymap (Setting.getJoyKeymap) lists Android key
 * codes in the cloud's button order, and its motion method (Setting.getJoyMotionMethod) names the
 * method here that turns its axes into the cloud's. Both are looked up once per device id.
 */
public class JoyMapping2 {
    private static final String TAG = "CVR:SDK:JoyMapping2";
    /**
     * Every axis goes to the cloud in -AXIS_MAX..AXIS_MAX, 0 at rest.
     */
    private static final int AXIS_MAX = 32767;
    /**
     * The hat switch by (HAT_Y + 1) * 3 + (HAT_X + 1): 0 up, then clockwise in eighths to 7
     * up-left, and 8 when centred.
     */
    private static final int[] HAT = {7, 0, 1, 6, 8, 2, 5, 4, 3};
    private static JoyMapping2 sInstance;

    private final HashMap<Integer, int[]> mKeymaps = new HashMap<>();
    private final HashMap<Integer, Method> mMotionMethods = new HashMap<>();

    public static synchronized JoyMapping2 getInstance() {
        if (sInstance == null) {
            sInstance = new JoyMapping2();
        }
        return sInstance;
    }

    /**
     * A button goes out as its place in the keymap, 1 down and 0 up; a key not in it sends
     * nothing.
     */
    public void keyMapping(KeyEvent event) {
        int[] keymap = keymap(event.getDevice());
        for (int i = 0; i < keymap.length; i++) {
            if (keymap[i] == event.getKeyCode()) {
                CyberNative.getExistInstance().cloudJoystickKey(event.getDeviceId(), i,
                        event.getAction() == KeyEvent.ACTION_DOWN ? 1 : 0);
                return;
            }
        }
    }

    /**
     * A device whose motion method is empty or names no method here sends nothing.
     */
    public void mapping(MotionEvent event) {
        Method method = motionMethod(event.getDevice());
        if (method == null) {
            return;
        }
        try {
            method.invoke(this, event);
        } catch (Exception e) {
            SdkLog.e(TAG, "mapping " + method.getName() + ": " + e);
        }
    }

    private void mappingForXBox360(MotionEvent event) {
        // The triggers share Z: the left one pushes it up, the right one down.
        float triggers = event.getAxisValue(MotionEvent.AXIS_LTRIGGER) - event.getAxisValue(MotionEvent.AXIS_RTRIGGER);
        int hat = HAT[(Math.round(event.getAxisValue(MotionEvent.AXIS_HAT_Y)) + 1) * 3
                + Math.round(event.getAxisValue(MotionEvent.AXIS_HAT_X)) + 1];
        CyberNative.getExistInstance().cloudJoystickMotion(event.getDeviceId(),
                axis(event.getAxisValue(MotionEvent.AXIS_X)),
                axis(event.getAxisValue(MotionEvent.AXIS_Y)),
                axis(triggers),
                axis(event.getAxisValue(MotionEvent.AXIS_Z)),
                axis(event.getAxisValue(MotionEvent.AXIS_RZ)),
                0, hat);
    }

    private static int axis(float value) {
        return Math.round(value * AXIS_MAX);
    }

    private int[] keymap(InputDevice device) {
        if (device == null) {
            return new int[0];
        }
        int[] keymap = mKeymaps.get(device.getId());
        if (keymap == null) {
            Setting setting = setting();
            String codes = setting.getJoyKeymap(setting.getTerminalId(), device.getDescriptor(), device.getName());
            String[] list = codes.isEmpty() ? new String[0] : codes.split(",");
            keymap = new int[list.length];
            for (int i = 0; i < list.length; i++) {
                keymap[i] = Integer.parseInt(list[i].trim());
            }
            SdkLog.i(TAG, device.getName() + " keymap=" + codes);
            mKeymaps.put(device.getId(), keymap);
        }
        return keymap;
    }

    private Method motionMethod(InputDevice device) {
        if (device == null) {
            return null;
        }
        if (!mMotionMethods.containsKey(device.getId())) {
            Setting setting = setting();
            String name = setting.getJoyMotionMethod(setting.getTerminalId(), device.getDescriptor(), device.getName());
            Method method = null;
            try {
                method = JoyMapping2.class.getDeclaredMethod(name, MotionEvent.class);
            } catch (NoSuchMethodException e) {
                SdkLog.e(TAG, device.getName() + " has no motion method \"" + name + "\"");
            }
            mMotionMethods.put(device.getId(), method);
        }
        return mMotionMethods.get(device.getId());
    }

    private static Setting setting() {
        return Setting.getSetting(CyberPlayer.Cyber_getCyberPlayerInstance(null).getContext());
    }
}
