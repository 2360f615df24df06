/*
 * Tests three things: the bytes HidReportPacket lays out for connect, disconnect and report
 * entries; a virtual USB device sent once through Control and once as HID packets; and a USB HID
 * device passed through to the cloud by CyberHidManager. The pass-through test plays the user
 * granting USB permission. On a second thread it also plays the device answering the manager's
 * reader with one input report. It then restarts the manager and unplugs the device, checking the
 * order of connect, report and disconnect calls in sent.
 */
package com.cloud.cyber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;

import com.cloud.cyber.input.CyberHidManager;
import com.cloud.cyber.input.HidReportPacket;
import com.cloud.cyber.jni.CyberNative;
import com.cloud.cyber.jni.ShadowCyberNative;
import com.cloud.cyber.utils.VirtualUSBDevice;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** USB HID pass-through, the virtual USB device, and the packets both send. */
public class HidTest extends CyberTestBase {

    /**
     * Gives lower-case hex, two digits per byte, for only the first length bytes, so length may be
     * shorter than the array.
     */
    private static String hex(byte[] bytes, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(String.format("%02x", bytes[i] & 0xFF));
        }
        return sb.toString();
    }

    private static String le(long value) {
        // Writes the four bytes least significant first, as the packets carry ints, so le(0x12)
        // gives 12000000.
        return hex(new byte[] {(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)}, 4);
    }

    @Test
    public void packetBytes() {
        HidReportPacket packet = new HidReportPacket();
        packet.start(HidReportPacket.TYPE_CONNECT_DATA, 8);
        packet.packet(-5, 0x11, new byte[] {1, 2, 3}, (short) 3);
        packet.packet(0x01020304, 0xB0000001L, new byte[] {4}, (short) 1);
        // Traced: 02000000 is the entry count 2, fbffffff and 11000000 are -5 and 0x11
        // little-endian, 0300 is the short length 3 and 010203 is the data. The second entry gives
        // 04030201, 010000b0, 0100 and 04.
        assertEquals("02000000" + "fbffffff11000000030001020" + "3" + "04030201010000b0010004",
                hex(packet.finish(), packet.getLastPacketSize()));
        packet.start(HidReportPacket.TYPE_DISCONNECT_DATA, 64);
        packet.packet(7, 0x12, null, (short) 0);
        // A disconnect entry carries only its two ints, 07000000 and 12000000, with no length or
        // data.
        assertEquals("010000000700000012000000", hex(packet.finish(), packet.getLastPacketSize()));
        packet.start(HidReportPacket.TYPE_REPORT_DATA, 64);
        packet.packet(7, 0x13, new byte[] {9}, (short) 1);
        // A report entry carries the second int 13000000, then length 0100 and data 09, and the
        // first int, 7, does not appear.
        assertEquals("01000000130000000100" + "09", hex(packet.finish(), packet.getLastPacketSize()));
    }

    @Test
    public void virtualUsbDeviceAsControlAndAsHidPackets() {
        List<String> actions = new ArrayList<>();
        // Only Cyber_SetUp runs here, with no play started. sent is cleared afterwards, so entries
        // 0 to 2 are the three Control calls.
        player.Cyber_SetUp(activity);
        sent.clear();
        player.Cyber_VirtualSetAcitonCallback((action, key) -> actions.add(action + " " + key));
        player.Cyber_VirtualUSBDeviceConnect();
        // The handle is a static that connecting assigns, so it is read right after each connect.
        String handle = le(VirtualUSBDevice.virvuralUSBDeviceHandle);
        player.Cyber_VirtualUSBDeviceReport(new byte[] {1, 2});
        player.Cyber_VirtualUSBDeviceDisConnect();
        VirtualUSBDevice device = VirtualUSBDevice.getExistInstance();
        byte[] descriptor = device.VIRVUAL_USB_DEVICE_DESCRIPTOR;
        // The device id is not known ahead. The prefix up to and including 0x01000000 is 47
        // characters long, and the id is the next 8 hex digits.
        String id = sent.get(0).substring(47, 55);
        // Connect carries the id, the handle, length 2200 (34) and the first 34 descriptor bytes.
        // Input carries the handle, the length and the data. Disconnect carries the id and the
        // handle.
        assertEquals("Control 0x6001 Cloud_DeviceConnect   0x01000000" + id + handle + "2200" + hex(descriptor, 34), sent.get(0));
        assertEquals("Control 0x6001 Cloud_DeviceInput   0x01000000" + handle + "0200" + "0102", sent.get(1));
        assertEquals("Control 0x6001 Cloud_DeviceDisconnect   0x01000000" + id + handle, sent.get(2));
        sent.clear();
        device.virtualUSBDeviceConnect();
        device.HidReport(new byte[] {3});
        device.virturalUSBDeviceDisconnect();
        // Reconnecting assigns a fresh handle, which is read again here as next.
        String next = le(VirtualUSBDevice.virvuralUSBDeviceHandle);
        assertTrue(sent.get(0).startsWith("cloudHidConnect 01000000") && sent.get(0).endsWith(next + "2200" + hex(descriptor, 34)));
        assertEquals("cloudHidReport 01000000" + next + "0100" + "03", sent.get(1));
        // The prefix "cloudHidConnect 01000000" is 24 characters long, so substring(24, 32) is the
        // id the connect used, and the disconnect must repeat it.
        assertEquals("cloudHidDisconnect 01000000" + sent.get(0).substring(24, 32) + next, sent.get(2));
        // The callback set above receives the shadow's virtual action as its action and key.
        ShadowCyberNative.virtualAction(1, "KEY_A");
        assertEquals(Arrays.asList("1 KEY_A"), actions);
    }

    private static UsbDevice usbDevice(String name, int interfaceClass, UsbEndpoint endpoint) {
        // The class argument lets the same builder make both the HID device and the mass-storage
        // device, each with one interface and one endpoint.
        UsbInterface usbInterface = new UsbInterface(0, 0, "i", interfaceClass, 1, 1);
        usbInterface.setEndpoints(new UsbEndpoint[] {endpoint});
        UsbConfiguration configuration = new UsbConfiguration(1, "c", 0, 50);
        configuration.setInterfaces(new UsbInterface[] {usbInterface});
        return new UsbDevice.Builder(name, 0x046d, 0xc52b, 0, 0, 0, "m", "p", "1.0",
                new UsbConfiguration[] {configuration}, "s", false, false, false, false, false).build(new IUsbSerialReader.Default());
    }

    @Test
    public void hidDevicePluggedInPassesThroughToTheCloud() throws Exception {
        // 0x81 has the IN direction bit 0x80 set on endpoint 1. The endpoint uses interrupt
        // transfers, a max packet of 4 bytes and an interval of 10.
        UsbEndpoint endpoint = new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_INT, 4, 10);
        UsbDevice device = usbDevice("/dev/bus/usb/001/002", UsbConstants.USB_CLASS_HID, endpoint);
        UsbManager usbManager = (UsbManager) activity.getApplicationContext().getSystemService(Context.USB_SERVICE);
        // The second argument, true, gives the app permission for the device in the shadow
        // UsbManager.
        shadowOf(usbManager).addOrUpdateUsbDevice(device, true);
        List<String> outputs = new ArrayList<>();
        player.setHidOutputListener((handle, data) -> outputs.add(handle + " " + hex(data, data.length)));

        player.Cyber_SetUp(activity);
        player.Cyber_setExternalStatus("startUSBACQ", null);
        PendingIntent permission = null;
        // FLAG_NO_CREATE returns null until the manager has created a PendingIntent for this
        // action, so the test polls up to about two seconds for it to appear.
        for (int i = 0; i < 40 && permission == null; i++) {
            Thread.sleep(50);
            permission = PendingIntent.getBroadcast(activity, 0, new Intent(CyberHidManager.ACTION_USB_PERMISSION),
                    PendingIntent.FLAG_NO_CREATE);
        }
        assertNotNull(permission);
        CountDownLatch unplugged = new CountDownLatch(1);
        // The device side starts before the grant, so it is already waiting when the manager opens
        // the device and sets up its reader.
        new Thread(() -> usbSide(endpoint, unplugged)).start();
        Intent granted = new Intent().putExtra(UsbManager.EXTRA_DEVICE, device)
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true);
        // Sending the granted intent and idling the main looper delivers it to the manager's
        // receiver.
        permission.send(activity, 0, granted);
        idleMain();
        // Entry 1 is the HID connect. The 16 hex digits after its 24-character prefix are the
        // device id and the handle. Then 0001 is length 256, followed by 256 zero bytes.
        String connect = sent.get(1);
        String deviceAndHandle = connect.substring(24, 40);
        assertEquals("cloudHidConnect 01000000" + deviceAndHandle + "0001" + hex(new byte[256], 256), connect);
        String handle = deviceAndHandle.substring(8);
        // 0400 is length 4, and 01020304 is the report that usbSide wrote.
        awaitSent("cloudHidReport 01000000" + handle + "0400" + "01020304");

        // the manager stopped and started again with the device still in: it passes through anew
        CyberHidManager manager = ReflectionHelpers.getField(CyberNative.getExistInstance(), "mHidManager");
        // Stopping the manager sends the first disconnect. The test waits until the restarted
        // manager is waiting for permission before granting it again.
        manager.managerStop();
        manager.managerStart();
        for (int i = 0; i < 40 && !ReflectionHelpers.<Boolean>getField(manager, "mWaitingForPermission"); i++) {
            Thread.sleep(50);
        }
        new Thread(() -> usbSide(endpoint, unplugged)).start();
        permission.send(activity, 0, granted);
        idleMain();
        // Entries 2 and 3 are the first report and the stop's disconnect, so entry 4 is the new
        // connect, with its handle at hex digits 32 to 40.
        String again = sent.get(4);
        String handleAgain = again.substring(32, 40);
        awaitSent("cloudHidReport 01000000" + handleAgain + "0400" + "01020304");

        // a device that is not HID, plugged in once all are asked for, as hot-plug reports it
        manager.onHotPlugAdd(usbDevice("/dev/bus/usb/001/003", UsbConstants.USB_CLASS_MASS_STORAGE, endpoint));
        manager.onHotPlugFinish();
        // Removing the HID device from the shadow UsbManager brings the second disconnect, which
        // is awaited by the device id and the new handle.
        shadowOf(usbManager).removeUsbDevice(device);
        awaitSent("cloudHidDisconnect 01000000" + again.substring(24, 40));
        // Both usbSide threads share this latch, so one countDown releases both.
        unplugged.countDown();
        // After the restart the same device id returns with a new handle, and the three-entry
        // cycle repeats.
        assertEquals(Arrays.asList("cloudHidReport 01000000" + handle + "0400" + "01020304",
                "cloudHidDisconnect 01000000" + deviceAndHandle,
                "cloudHidConnect 01000000" + deviceAndHandle.substring(0, 8) + handleAgain + "0001" + hex(new byte[256], 256),
                "cloudHidReport 01000000" + handleAgain + "0400" + "01020304",
                "cloudHidDisconnect 01000000" + deviceAndHandle.substring(0, 8) + handleAgain), sent.subList(2, sent.size()));
        // The output 0x12 reaches the listener as handle 18, and its one data byte as 05.
        ShadowCyberNative.hidOutput(0x12, new byte[] {5});
        assertEquals(Arrays.asList("18 05"), outputs);
    }

    /** The device's side: one input report once the newest reader is set up, then held until unplugged. */
    private static void usbSide(UsbEndpoint endpoint, CountDownLatch unplugged) {
        try {
            CyberHidManager manager = ReflectionHelpers.getField(CyberNative.getExistInstance(), "mHidManager");
            List<?> devices = ReflectionHelpers.getField(manager, "mHidDevices");
            UsbDeviceConnection connection = null;
            Object reader = null;
            // Up to 400 tries of 5 ms wait until the newest entry in mHidDevices has an open
            // connection whose shadow holds a data listener.
            for (int i = 0; i < 400 && reader == null; i++) {
                Thread.sleep(5);
                connection = ReflectionHelpers.getField(devices.get(devices.size() - 1), "mConnection");
                reader = connection == null ? null : ReflectionHelpers.getField(shadowOf(connection), "dataListener");
            }
            // Robolectric's UsbRequest.initialize leaves the request's endpoint unset.
            UsbRequest request = ReflectionHelpers.callInstanceMethod(reader, "getUsbRequest");
            ReflectionHelpers.setField(request, "mEndpoint", endpoint);
            // Four bytes, the endpoint's max packet size, reach the reader as one input report.
            shadowOf(connection).writeIncomingData(new byte[] {1, 2, 3, 4});
            // The thread blocks here until the test counts the latch down after the unplug.
            unplugged.await();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
