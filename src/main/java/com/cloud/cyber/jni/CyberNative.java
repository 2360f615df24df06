package com.cloud.cyber.jni;

import android.app.Activity;
import android.content.Context;
import android.view.InputDevice;

import com.cloud.cyber.CyberPlayer;
import com.cloud.cyber.callback.CyberAppServerAddressNotify;
import com.cloud.cyber.callback.CyberPlayerMessageCallback;
import com.cloud.cyber.callback.PlayStatusNotify;
import com.cloud.cyber.decoder.DecoderInterface;
import com.cloud.cyber.input.CyberHidListener;
import com.cloud.cyber.input.CyberHidManager;
import com.cloud.cyber.input.CyberHidOutputListener;
import com.cloud.cyber.input.Hid;
import com.cloud.cyber.utils.ControlData;
import com.cloud.cyber.utils.DeviceHotPlugListener;
import com.cloud.cyber.utils.SdkLog;
import com.cloud.cyber.vrdevice.VRDeviceInterface;
import com.google.gson.Gson;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Binding to the native cloud client library, which runs the session with the cloud server, its
 * streams and its input channel. The Java side keeps the objects that the native side calls back,
 * and decides which input devices and HID packets go on to the cloud.
 */
public class CyberNative implements DeviceHotPlugListener, CyberHidListener {
    private static final String TAG = "CVR:SDK:CyberNative";
    private static CyberNative sInstance;

    private Context mContext;
    private CyberPlayer.LoginStatusListener mLoginStatusListener;
    private PlayStatusNotify mPlayStatusListener;
    private CyberPlayerMessageCallback mMessageCallback;
    private CyberAppServerAddressNotify mAppServerAddressNotify;
    private CyberPlayer.VirtualAcitonCallback mVirtualAcitonCallback;
    private CyberHidOutputListener mHidOutputListener;
    private DecoderInterface mDecoderInterface;
    private VRDeviceInterface mVRDeviceInterface;
    private CyberHidManager mHidManager;
    private boolean mListenJoy = true;
    private boolean mListenKeyboard = true;
    private boolean mListenMouse = true;
    private String[] mIgnoreDescriptors = new String[0];
    private int[] mIgnoreIDs = new int[0];

    static {
        System.loadLibrary("CyberPlayer");
    }

    public static synchronized CyberNative getExistInstance() {
        if (sInstance == null) {
            sInstance = new CyberNative();
        }
        return sInstance;
    }

    /**
     * The context is kept for the HID manager that setStartUSBHIDACQ starts.
     */
    public void cyberSetup(Context context, int width, int height) {
        mContext = context;
        setup(context, width, height);
    }

    /**
     * Ends the session and stops the HID manager, if one was started.
     */
    public void cyberExit() {
        if (mHidManager != null) {
            mHidManager.managerStop();
            mHidManager = null;
        }
        exit();
    }

    public void setLoginStatusListener(CyberPlayer.LoginStatusListener listener) {
        mLoginStatusListener = listener;
    }

    public void setPlayStatusListener(PlayStatusNotify listener) {
        mPlayStatusListener = listener;
    }

    public void setMessageCallback(CyberPlayerMessageCallback callback) {
        mMessageCallback = callback;
    }

    public void setAppServerAddressCallback(CyberAppServerAddressNotify callback) {
        mAppServerAddressNotify = callback;
    }

    public void setVirtualAcitonCallback(CyberPlayer.VirtualAcitonCallback callback) {
        mVirtualAcitonCallback = callback;
    }

    public void setCyberHidOutputListener(CyberHidOutputListener listener) {
        mHidOutputListener = listener;
    }

    public void setDecoderInterface(DecoderInterface decoderInterface) {
        mDecoderInterface = decoderInterface;
    }

    public void setVRDeviceInterface(VRDeviceInterface deviceInterface) {
        mVRDeviceInterface = deviceInterface;
    }

    /**
     * Which kinds of input device onHotPlugAdd connects to the cloud.
     */
    public void setIsListenDeviceType(boolean joy, boolean keyboard, boolean mouse) {
        mListenJoy = joy;
        mListenKeyboard = keyboard;
        mListenMouse = mouse;
    }

    public void setIgnoreDeviceDescriptors(String... descriptors) {
        mIgnoreDescriptors = descriptors;
    }

    public void setIgnoreDeviceIDs(int... ids) {
        mIgnoreIDs = ids;
    }

    /**
     * Sets the SDK's own log level and hands it to the native side.
     */
    public void setLogLevel(int level) {
        SdkLog.setLevel(level);
        logLevel(level);
    }

    /**
     * Starts collecting USB HID devices for the cloud, once.
     */
    public void setStartUSBHIDACQ() {
        if (mHidManager == null) {
            mHidManager = new CyberHidManager(mContext, this);
            mHidManager.managerStart();
        }
    }

    /**
     * Sends a control to the cloud. A malformed JSON text throws JsonSyntaxException.
     */
    public int Control(String json) {
        ControlData data = new Gson().fromJson(json, ControlData.class);
        if (data == null) {
            return -1;
        }
        return control(data.getScene_code(), data.getContent_code(), data.getPrompt_code(),
                data.getAction(), data.getExt_info());
    }

    /**
     * Connects an external keyboard, mouse or joystick to the cloud, unless it is ignored by its
     * descriptor or id or its kind is not collected. Returns false for a device left out.
     */
    @Override
    public boolean onHotPlugAdd(int id) {
        InputDevice device = InputDevice.getDevice(id);
        if (device == null || !isExternal(device)) {
            return false;
        }
        for (String descriptor : mIgnoreDescriptors) {
            if (descriptor.equals(device.getDescriptor())) {
                return false;
            }
        }
        for (int ignoreId : mIgnoreIDs) {
            if (ignoreId == id) {
                return false;
            }
        }
        int sources = device.getSources();
        CyberPlayer.DeviceType type;
        if ((sources & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK
                || (sources & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD) {
            type = mListenJoy ? CyberPlayer.DeviceType.CYBER_DEVICE_TYPE_JOYSTICK : null;
        } else if ((sources & InputDevice.SOURCE_MOUSE) == InputDevice.SOURCE_MOUSE) {
            type = mListenMouse ? CyberPlayer.DeviceType.CYBER_DEVICE_TYPE_MOUSE : null;
        } else if ((sources & InputDevice.SOURCE_KEYBOARD) == InputDevice.SOURCE_KEYBOARD) {
            type = mListenKeyboard ? CyberPlayer.DeviceType.CYBER_DEVICE_TYPE_KEYBOARD : null;
        } else {
            type = null;
        }
        if (type == null) {
            return false;
        }
        SdkLog.i(TAG, "deviceConnect id=" + id + " type=" + type);
        deviceConnect(id, type.type);
        return true;
    }

    @Override
    public boolean onHotPlugDel(int id) {
        deviceDisConnect(id);
        return true;
    }

    @Override
    public void hidConnect(Hid hid) {
        cloudHidConnect(hid);
    }

    @Override
    public void hidDisConnect(Hid hid) {
        cloudHidDisconnect(hid);
    }

    @Override
    public void hidOnReport(Hid hid) {
        cloudHidReport(hid);
    }

    /**
     * An output report from the cloud, as a report packet: the entry count, then the handle, the
     * data length and the data, little-endian. Its data goes to the HID output listener.
     */
    @Override
    public void hidOnOutReport(Hid hid) {
        if (mHidOutputListener == null) {
            return;
        }
        ByteBuffer packet = ByteBuffer.wrap(hid.pdata, 0, hid.dataSize).order(ByteOrder.LITTLE_ENDIAN);
        packet.getInt();
        long handle = packet.getInt() & 0xFFFFFFFFL;
        byte[] data = new byte[packet.getShort()];
        packet.get(data);
        mHidOutputListener.onHidOutput(handle, data);
    }

    /**
     * Built-in devices (remote, keypad) are not external; InputDevice.isExternal is hidden before
     * Android 10, hence the reflection.
     */
    public static boolean isExternal(InputDevice device) {
        try {
            return (Boolean) InputDevice.class.getMethod("isExternal").invoke(device);
        } catch (Exception e) {
            SdkLog.e(TAG, "isExternal: " + e);
            return false;
        }
    }

    /**
     * The interface's hardware address as "xx:xx:xx:xx:xx:xx", or "" where there is none.
     */
    public static String getMacAddr(String ifName) {
        byte[] mac = null;
        try {
            NetworkInterface networkInterface = NetworkInterface.getByName(ifName);
            if (networkInterface != null) {
                mac = networkInterface.getHardwareAddress();
            }
        } catch (SocketException e) {
            SdkLog.e(TAG, "getMacAddr: " + e);
        }
        if (mac == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : mac) {
            sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }

    // the session
    private native void setup(Context context, int width, int height);
    private native void exit();
    public native void cyberCloudInit();
    public native int cyberStart(int terminalType, String url);
    public native int cyberStartApp(int gameId, String url);
    public native void connectCloud(String loginInfo, int terminalType);
    public native void cyberCloudStop();
    public native void cyberStopApp();
    public native void cyberNativeInit(Activity activity);
    public native int cyberNativeLoadDecoder(String decoder, String libPath, int width, int height);
    public native void cyberNativeMainThreadCalled(int what, int extra);
    public static native String getCloudLibVersion();

    // input to the cloud
    public native void onRCToCloud(int keyCode, int state);
    public native void onKeyToCloud(int deviceId, int keyCode, int state);
    public native void cloudJoystickKey(int deviceId, int keyCode, int state);
    public native void cloudJoystickMotion(int deviceId, int x, int y, int z, int rx, int ry, int rz, int hatswitch);
    public native void cloudMouseMove(int deviceId, int x, int y);
    public native void cloudMouseClick(int deviceId, int x, int y, int button, int state);
    public native void cloudMouseWheel(int deviceId, int wheel);
    public native void deviceConnect(int deviceId, int type);
    public native void deviceDisConnect(int deviceId);
    public native void cloudHidConnect(Hid hid);
    public native void cloudHidDisconnect(Hid hid);
    public native void cloudHidReport(Hid hid);
    public native void uploadCustomData(String data);
    private native int control(String sceneCode, String contentCode, String promptCode, String action, String extInfo);

    // the stream
    public native int getEsVideoBuffer(byte[] data);
    public native int getEsAudioBuffer(byte[] data);
    public native void getEsVideoFrameSize(int[] size);
    public native int getEsVideoType();
    public native boolean isConnectToEncoder();
    public native void audioPlay();
    public native void audioPause();

    // what the native side is told
    public native void setTerminalType(int terminalType);
    public native void setEncryptMode(int encryptMode);
    public native void setIsSendTs(boolean isSendTs);
    public native void setIsWinsend(boolean isWinsend);
    public native void setDecoderStatus(int status);
    public native void SetUploadActionStatus(int status);
    public native void SetExitCallback();
    public native void setCloudLibLogLevel(int level);
    private native void logLevel(int level);
}
