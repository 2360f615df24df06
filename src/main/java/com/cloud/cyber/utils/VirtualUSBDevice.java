/*
 * Emulates a USB HID device for the native layer by wrapping data in HidReportPacket frames tagged
 * with the current device id and handle. Connect and disconnect frames carry the fixed descriptor
 * array, and report frames carry caller bytes. Each kind of frame is either sent through
 * CyberNative (hidConnect, hidDisConnect, hidOnReport) or returned as a byte array trimmed to the
 * packet size. The id and handle are static and shared, and only the two connect methods change
 * them, so a connect must come before reports and disconnects for those to name the same device.
 * getExistInstance returns the most recently constructed instance.
 */
package com.cloud.cyber.utils;

import android.util.Log;

import com.cloud.cyber.input.Hid;
import com.cloud.cyber.input.HidReportPacket;
import com.cloud.cyber.jni.CyberNative;

import java.util.Arrays;
import java.util.Random;

public class VirtualUSBDevice {
    private static final String TAG = "CVR:SDK:VirtualUSBDevice";
    /**
     * Descriptor sent in every connect and disconnect frame; its length also sets the connect
     * frame size, as that length plus 20.
     */
    public final byte[] VIRVUAL_USB_DEVICE_DESCRIPTOR = {6, 17, -1, 10, 55, 18, -2, 5, -1, 86, 68, 88, -95, 1, 21, 0, 38, -1, 0, 117, 8, -106, 0, -128, -127, 2, 117, 8, -106, 0, -128, -111, 2, -64};
    public static final long VIRVUAL_USB_DEVICE_HANDLE = 2952790016L;
    private static int virvuralUSBDeviceId = 0;
    /**
     * Starts at VIRVUAL_USB_DEVICE_HANDLE and gains 1 on every connect, so the first connect uses
     * the constant plus 1 and each later connect gets a new handle.
     */
    public static long virvuralUSBDeviceHandle = VIRVUAL_USB_DEVICE_HANDLE;
    private static VirtualUSBDevice sInstance = null;

    public static VirtualUSBDevice getExistInstance() {
        return sInstance;
    }

    public VirtualUSBDevice() {
        // Each construction replaces the shared instance; the static id and handle are not reset.
        sInstance = this;
    }

    public void virtualUSBDeviceConnect() {
        Log.i(TAG, "VirtualUSBDeviceConnect");
        // nextInt spans every int, so the id may still be negative after adding 100000.
        virvuralUSBDeviceId = new Random().nextInt() + 100000;
        virvuralUSBDeviceHandle++;
        HidReportPacket hidReportPacket = new HidReportPacket();
        hidReportPacket.start(HidReportPacket.TYPE_CONNECT_DATA, VIRVUAL_USB_DEVICE_DESCRIPTOR.length + 20);
        hidReportPacket.packet(virvuralUSBDeviceId, virvuralUSBDeviceHandle, VIRVUAL_USB_DEVICE_DESCRIPTOR, (short) VIRVUAL_USB_DEVICE_DESCRIPTOR.length);
        Hid hidPacket = new Hid();
        hidPacket.pdata = hidReportPacket.finish();
        hidPacket.dataSize = hidReportPacket.getLastPacketSize();
        CyberNative.getExistInstance().hidConnect(hidPacket);
        SdkLog.i(TAG, "VirvuralUSBDeviceId = " + virvuralUSBDeviceId);
        SdkLog.i(TAG, "VirvuralUSBDeviceHandle = " + virvuralUSBDeviceHandle);
    }

    public byte[] getVirtualUSBDeviceConnectData() {
        SdkLog.i(TAG, "getVirtualUSBDeviceConnectData");
        virvuralUSBDeviceId = new Random().nextInt() + 100000;
        virvuralUSBDeviceHandle++;
        HidReportPacket hidReportPacket = new HidReportPacket();
        hidReportPacket.start(HidReportPacket.TYPE_CONNECT_DATA, VIRVUAL_USB_DEVICE_DESCRIPTOR.length + 20);
        hidReportPacket.packet(virvuralUSBDeviceId, virvuralUSBDeviceHandle, VIRVUAL_USB_DEVICE_DESCRIPTOR, (short) VIRVUAL_USB_DEVICE_DESCRIPTOR.length);
        byte[] data = hidReportPacket.finish();
        // finish may hand back a buffer longer than the packet, so only the first
        // getLastPacketSize bytes are returned.
        data = Arrays.copyOfRange(data, 0, hidReportPacket.getLastPacketSize());
        return data;
    }

    public byte[] getVirtualUSBDeviceDisconnect() {
        Log.i(TAG, "getVirtualUSBDeviceDisconnect");
        HidReportPacket hidReportPacket = new HidReportPacket();
        hidReportPacket.start(HidReportPacket.TYPE_DISCONNECT_DATA, 512);
        hidReportPacket.packet(virvuralUSBDeviceId, virvuralUSBDeviceHandle, VIRVUAL_USB_DEVICE_DESCRIPTOR, (short) VIRVUAL_USB_DEVICE_DESCRIPTOR.length);
        byte[] data = hidReportPacket.finish();
        data = Arrays.copyOfRange(data, 0, hidReportPacket.getLastPacketSize());
        return data;
    }

    public byte[] getHidReportData(byte[] data) {
        Log.i(TAG, "getHidReportData HidReport");
        HidReportPacket hidReportPacket = new HidReportPacket();
        hidReportPacket.start(HidReportPacket.TYPE_REPORT_DATA, 64);
        // data must be non-null; its length, cast to short, becomes the payload size given to the
        // packet.
        hidReportPacket.packet(virvuralUSBDeviceId, virvuralUSBDeviceHandle, data, (short) data.length);
        byte[] data1 = hidReportPacket.finish();
        data1 = Arrays.copyOfRange(data1, 0, hidReportPacket.getLastPacketSize());

        return data1;
    }

    public void virturalUSBDeviceDisconnect() {
        SdkLog.i(TAG, "VirtualUSBDeviceDisconnect");
        HidReportPacket hidReportPacket = new HidReportPacket();
        hidReportPacket.start(HidReportPacket.TYPE_DISCONNECT_DATA, 512);
        hidReportPacket.packet(virvuralUSBDeviceId, virvuralUSBDeviceHandle, VIRVUAL_USB_DEVICE_DESCRIPTOR, (short) VIRVUAL_USB_DEVICE_DESCRIPTOR.length);
        Hid hidPacket = new Hid();
        hidPacket.pdata = hidReportPacket.finish();
        hidPacket.dataSize = hidReportPacket.getLastPacketSize();
        CyberNative.getExistInstance().hidDisConnect(hidPacket);
    }

    public void HidReport(byte[] data) {
        SdkLog.i(TAG, "VirtualUSBDevice HidReport");
        HidReportPacket hidReportPacket = new HidReportPacket();
        hidReportPacket.start(HidReportPacket.TYPE_REPORT_DATA, 64);
        hidReportPacket.packet(virvuralUSBDeviceId, virvuralUSBDeviceHandle, data, (short) data.length);
        Hid hidPacket = new Hid();
        hidPacket.pdata = hidReportPacket.finish();
        hidPacket.dataSize = hidReportPacket.getLastPacketSize();
        CyberNative.getExistInstance().hidOnReport(hidPacket);
    }

    /**
     * Packs the low 16 bits little-endian: 0x1234 gives {0x34, 0x12} and 0x12345 gives {0x45,
     * 0x23}, so higher bits are dropped.
     */
    public static byte[] toByteArray(int iSource) {
        byte[] bLocalArr = new byte[2];
        for (int i = 0; i < 2; i++) {
            bLocalArr[i] = (byte) ((iSource >> (8 * i)) & 255);
        }
        return bLocalArr;
    }
}
