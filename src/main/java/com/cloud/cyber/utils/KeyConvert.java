/*
 * Translates Android input into values for a remote host. Two 255-entry tables map key codes to
 * HID usage values, one for remote-control keys and one for full keyboards. Static helpers scale
 * mouse positions, round wheel deltas and turn button constants into bit values. The static
 * initializer fills the tables once, and after that they are only read. The mouse scaling ratios
 * are shared static state, so initMouse must run with the screen size before mouseX or mouseY
 * return anything but 0.
 */
package com.cloud.cyber.utils;

import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * 键盘鼠标按键操作。
 */
public class KeyConvert {
    /**
     * Length of both lookup tables, so only key codes 0 to 254 can have an entry; Java zero-fills
     * the arrays, so any code that gets no assignment maps to 0.
     */
    private static final int MAX_VALUE = 255;
    /**
     * A key code above the table range, handled by convertOverTopKey instead of by an array
     * lookup.
     */
    private static final int LIANTON_EXIT_KEY = 400;

    /**
     * Keyboard table read by convert; the modifier entries hold 0x100 to 0x800, so their low byte
     * is 0 and they never collide with an ordinary key value.
     */
    private static int[] keyStore;
    /**
     * Remote-control table read by remoteConvert; it covers digits, the d-pad, enter, back and
     * menu, and every other code reads 0.
     */
    private static int[] keyRemote;

    private static float x_ratio = 0;
    private static float y_ratio = 0;

    static {
        // 遥控器按键 -> HID 键值
        keyRemote = new int[MAX_VALUE];
        keyRemote[KeyEvent.KEYCODE_1] = 0x1e;
        keyRemote[KeyEvent.KEYCODE_2] = 0x1f;
        keyRemote[KeyEvent.KEYCODE_3] = 0x20;
        keyRemote[KeyEvent.KEYCODE_4] = 0x21;
        keyRemote[KeyEvent.KEYCODE_5] = 0x22;
        keyRemote[KeyEvent.KEYCODE_6] = 0x23;
        keyRemote[KeyEvent.KEYCODE_7] = 0x24;
        keyRemote[KeyEvent.KEYCODE_8] = 0x25;
        keyRemote[KeyEvent.KEYCODE_9] = 0x26;
        keyRemote[KeyEvent.KEYCODE_0] = 0x27;
        keyRemote[KeyEvent.KEYCODE_DPAD_CENTER] = 0x28;
        keyRemote[KeyEvent.KEYCODE_ENTER] = 0x28;
        // Back on a remote becomes 0x29, the same value ESCAPE gets in the keyboard table.
        keyRemote[KeyEvent.KEYCODE_BACK] = 0x29;
        keyRemote[KeyEvent.KEYCODE_DPAD_UP] = 0x52;
        keyRemote[KeyEvent.KEYCODE_DPAD_DOWN] = 0x51;
        keyRemote[KeyEvent.KEYCODE_DPAD_LEFT] = 0x50;
        keyRemote[KeyEvent.KEYCODE_DPAD_RIGHT] = 0x4f;
        // MENU differs between the tables, 0xf0 here but 0x65 in keyStore, so choosing convert or
        // remoteConvert changes the result for this key.
        keyRemote[KeyEvent.KEYCODE_MENU] = 0xf0;

        // 键盘按键 -> HID 键值，修饰键放在高字节
        keyStore = new int[MAX_VALUE];
        keyStore[KeyEvent.KEYCODE_A] = 0x04;
        keyStore[KeyEvent.KEYCODE_B] = 0x05;
        keyStore[KeyEvent.KEYCODE_C] = 0x06;
        keyStore[KeyEvent.KEYCODE_D] = 0x07;
        keyStore[KeyEvent.KEYCODE_E] = 0x08;
        keyStore[KeyEvent.KEYCODE_F] = 0x09;
        keyStore[KeyEvent.KEYCODE_G] = 0x0a;
        keyStore[KeyEvent.KEYCODE_H] = 0x0b;
        keyStore[KeyEvent.KEYCODE_I] = 0x0c;
        keyStore[KeyEvent.KEYCODE_J] = 0x0d;
        keyStore[KeyEvent.KEYCODE_K] = 0x0e;
        keyStore[KeyEvent.KEYCODE_L] = 0x0f;
        keyStore[KeyEvent.KEYCODE_M] = 0x10;
        keyStore[KeyEvent.KEYCODE_N] = 0x11;
        keyStore[KeyEvent.KEYCODE_O] = 0x12;
        keyStore[KeyEvent.KEYCODE_P] = 0x13;
        keyStore[KeyEvent.KEYCODE_Q] = 0x14;
        keyStore[KeyEvent.KEYCODE_R] = 0x15;
        keyStore[KeyEvent.KEYCODE_S] = 0x16;
        keyStore[KeyEvent.KEYCODE_T] = 0x17;
        keyStore[KeyEvent.KEYCODE_U] = 0x18;
        keyStore[KeyEvent.KEYCODE_V] = 0x19;
        keyStore[KeyEvent.KEYCODE_W] = 0x1a;
        keyStore[KeyEvent.KEYCODE_X] = 0x1b;
        keyStore[KeyEvent.KEYCODE_Y] = 0x1c;
        keyStore[KeyEvent.KEYCODE_Z] = 0x1d;
        keyStore[KeyEvent.KEYCODE_1] = 0x1e;
        keyStore[KeyEvent.KEYCODE_2] = 0x1f;
        keyStore[KeyEvent.KEYCODE_3] = 0x20;
        keyStore[KeyEvent.KEYCODE_4] = 0x21;
        keyStore[KeyEvent.KEYCODE_5] = 0x22;
        keyStore[KeyEvent.KEYCODE_6] = 0x23;
        keyStore[KeyEvent.KEYCODE_7] = 0x24;
        keyStore[KeyEvent.KEYCODE_8] = 0x25;
        keyStore[KeyEvent.KEYCODE_9] = 0x26;
        keyStore[KeyEvent.KEYCODE_0] = 0x27;
        keyStore[KeyEvent.KEYCODE_ENTER] = 0x28;
        // Center and ENTER share 0x28, so either confirm key sends the same value.
        keyStore[KeyEvent.KEYCODE_DPAD_CENTER] = 0x28;
        keyStore[KeyEvent.KEYCODE_ESCAPE] = 0x29;
        keyStore[KeyEvent.KEYCODE_DEL] = 0x2a;
        keyStore[KeyEvent.KEYCODE_TAB] = 0x2b;
        keyStore[KeyEvent.KEYCODE_SPACE] = 0x2c;
        keyStore[KeyEvent.KEYCODE_MINUS] = 0x2d;
        keyStore[KeyEvent.KEYCODE_EQUALS] = 0x2e;
        keyStore[KeyEvent.KEYCODE_LEFT_BRACKET] = 0x2f;
        keyStore[KeyEvent.KEYCODE_RIGHT_BRACKET] = 0x30;
        keyStore[KeyEvent.KEYCODE_BACKSLASH] = 0x31;
        keyStore[KeyEvent.KEYCODE_SEMICOLON] = 0x33;
        keyStore[KeyEvent.KEYCODE_APOSTROPHE] = 0x34;
        keyStore[KeyEvent.KEYCODE_GRAVE] = 0x35;
        keyStore[KeyEvent.KEYCODE_COMMA] = 0x36;
        keyStore[KeyEvent.KEYCODE_PERIOD] = 0x37;
        keyStore[KeyEvent.KEYCODE_SLASH] = 0x38;
        keyStore[KeyEvent.KEYCODE_CAPS_LOCK] = 0x39;
        keyStore[KeyEvent.KEYCODE_F1] = 0x3a;
        keyStore[KeyEvent.KEYCODE_F2] = 0x3b;
        keyStore[KeyEvent.KEYCODE_F3] = 0x3c;
        keyStore[KeyEvent.KEYCODE_F4] = 0x3d;
        keyStore[KeyEvent.KEYCODE_F5] = 0x3e;
        keyStore[KeyEvent.KEYCODE_F6] = 0x3f;
        keyStore[KeyEvent.KEYCODE_F7] = 0x40;
        keyStore[KeyEvent.KEYCODE_F8] = 0x41;
        keyStore[KeyEvent.KEYCODE_F9] = 0x42;
        keyStore[KeyEvent.KEYCODE_F10] = 0x43;
        keyStore[KeyEvent.KEYCODE_F11] = 0x44;
        keyStore[KeyEvent.KEYCODE_F12] = 0x45;

        keyStore[KeyEvent.KEYCODE_SYSRQ] = 0x46;
        keyStore[KeyEvent.KEYCODE_SCROLL_LOCK] = 0x47;
        keyStore[KeyEvent.KEYCODE_BREAK] = 0x48;
        keyStore[KeyEvent.KEYCODE_INSERT] = 0x49;
        keyStore[KeyEvent.KEYCODE_MOVE_HOME] = 0x4a;
        keyStore[KeyEvent.KEYCODE_PAGE_UP] = 0x4b;
        keyStore[KeyEvent.KEYCODE_FORWARD_DEL] = 0x4c;
        keyStore[KeyEvent.KEYCODE_MOVE_END] = 0x4d;
        keyStore[KeyEvent.KEYCODE_PAGE_DOWN] = 0x4e;
        keyStore[KeyEvent.KEYCODE_DPAD_RIGHT] = 0x4f;
        keyStore[KeyEvent.KEYCODE_DPAD_LEFT] = 0x50;
        keyStore[KeyEvent.KEYCODE_DPAD_DOWN] = 0x51;
        keyStore[KeyEvent.KEYCODE_DPAD_UP] = 0x52;
        keyStore[KeyEvent.KEYCODE_NUM_LOCK] = 0x53;
        keyStore[KeyEvent.KEYCODE_NUMPAD_DIVIDE] = 0x54;
        keyStore[KeyEvent.KEYCODE_NUMPAD_MULTIPLY] = 0x55;
        keyStore[KeyEvent.KEYCODE_NUMPAD_SUBTRACT] = 0x56;
        keyStore[KeyEvent.KEYCODE_NUMPAD_ADD] = 0x57;
        keyStore[KeyEvent.KEYCODE_NUMPAD_ENTER] = 0x58;
        keyStore[KeyEvent.KEYCODE_NUMPAD_1] = 0x59;
        keyStore[KeyEvent.KEYCODE_NUMPAD_2] = 0x5a;
        keyStore[KeyEvent.KEYCODE_NUMPAD_3] = 0x5b;
        keyStore[KeyEvent.KEYCODE_NUMPAD_4] = 0x5c;
        keyStore[KeyEvent.KEYCODE_NUMPAD_5] = 0x5d;
        keyStore[KeyEvent.KEYCODE_NUMPAD_6] = 0x5e;
        keyStore[KeyEvent.KEYCODE_NUMPAD_7] = 0x5f;
        keyStore[KeyEvent.KEYCODE_NUMPAD_8] = 0x60;
        keyStore[KeyEvent.KEYCODE_NUMPAD_9] = 0x61;
        keyStore[KeyEvent.KEYCODE_NUMPAD_0] = 0x62;
        keyStore[KeyEvent.KEYCODE_NUMPAD_DOT] = 0x63;
        keyStore[KeyEvent.KEYCODE_MENU] = 0x65;

        keyStore[KeyEvent.KEYCODE_CTRL_LEFT] = 0x100;
        keyStore[KeyEvent.KEYCODE_SHIFT_LEFT] = 0x200;
        keyStore[KeyEvent.KEYCODE_ALT_LEFT] = 0x300;
        keyStore[KeyEvent.KEYCODE_META_LEFT] = 0x400;
        keyStore[KeyEvent.KEYCODE_CTRL_RIGHT] = 0x500;
        keyStore[KeyEvent.KEYCODE_SHIFT_RIGHT] = 0x600;
        keyStore[KeyEvent.KEYCODE_ALT_RIGHT] = 0x700;
        keyStore[KeyEvent.KEYCODE_META_RIGHT] = 0x800;

    }


    // 鼠标坐标按屏幕尺寸缩放到 0~4096
    public static void initMouse(int sw, int sh) {
        // Example: a 1920x1080 screen gives x_ratio 2.1333 and y_ratio 3.7926, so a touch at (960,
        // 540) becomes (2048, 2048).
        x_ratio = 4096.0F / sw;
        y_ratio = 4096.0F / sh;
    }

    public static int mouseX(float x) {
        // The cast truncates toward zero, so with x_ratio 2.1333 a position of 1.9 gives 4 (from
        // 4.05).
        return (int) (x_ratio * x);
    }

    public static int mouseY(float y) {
        return (int) (y_ratio * y);
    }

    public static int mouseWheel(float d) {
        // Rounds toward positive infinity: 0.3 becomes 1, -0.3 becomes 0 and -1.5 becomes -1.
        return (int) Math.ceil(d);
    }

    public static int mouseBtn(int type) {
        // Compares for exact equality, so a state with several buttons held, such as PRIMARY plus
        // SECONDARY, matches none of the cases and falls through to 1.
        if (type == MotionEvent.BUTTON_PRIMARY) {
            return 1;
        }
        // The cloud's right and middle buttons, as the mouse back and menu keys send them.
        if (type == MotionEvent.BUTTON_SECONDARY) {
            return 2;
        }
        if (type == MotionEvent.BUTTON_TERTIARY) {
            return 4;
        }
        // Any other value, including 0 for no button, is reported as the primary button.
        return 1;
    }

    public static int convert(int code) {
        // Codes from 255 up return 0, the same as an unmapped code, so callers cannot tell the two
        // apart.
        if (code < keyStore.length) {
            return keyStore[code];
        }

        return 0;
    }

    public static int remoteConvert(int keyCode) {
        // Here, codes from 255 up go to convertOverTopKey, which recognises only LIANTON_EXIT_KEY.
        if (keyCode < keyRemote.length) {
            return keyRemote[keyCode];
        }

        return convertOverTopKey(keyCode);
    }

    private static int convertOverTopKey(int keycode) {
        switch (keycode) {
            case LIANTON_EXIT_KEY:
                // Example: key code 400 yields 0xf1; any other code above the table range yields
                // 0.
                return 0xf1;
            default:
                return 0;
        }
    }
}
