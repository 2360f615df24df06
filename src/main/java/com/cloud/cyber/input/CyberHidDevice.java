/*
 * Wraps one USB device and forwards its HID traffic to a CyberHidListener as packed byte blocks
 * built by HidReportPacket. isHidDevice must run before hidStart, because it sets the flag that
 * lets a vendor-matched device pass interfaces of any class. hidStart claims each eligible
 * interface, queues an asynchronous UsbRequest on its first endpoint, and reads a descriptor by
 * control transfer. It packs the descriptors into one connect block and then starts the reader
 * thread. run waits for completed requests, sends each as a report block and requeues it; hidStop
 * releases the interfaces, closes the connection and sends a disconnect block listing every
 * handle.
 */
package com.cloud.cyber.input;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbRequest;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class CyberHidDevice implements Runnable
{
    public final static int CONNECT_MAX_DATASIZE = 512;
    public final static int DESCRIPTOR_MAX_DATASIZE = 256;
    /**
     * Vendor IDs treated as HID whatever their interface classes are.
     */
    private static final int[] SPECIAL_DEVICE = {0x045e};
    /**
     * Static counter shared by every instance and incremented before each use, so the first handle
     * is 0x11 and handles differ across devices in this process.
     */
    private static int sHandle=0x10;

    private UsbDevice mDevice;
    private CyberHidListener mListener = null;
    private boolean mListening = false;
    private Thread mThread = null;
    private UsbDeviceConnection mConnection = null;
    private List<UsbInterface> mUsbInterfaces = null;
    /**
     * Attached to each UsbRequest as client data so run can recover the handle and the buffer that
     * request fills.
     */
    class HidRequestData
    {
        public HidRequestData(int handle,ByteBuffer byteBuffer){this.handle=handle;this.byteBuffer=byteBuffer;}
        int handle;
        ByteBuffer byteBuffer;
    }

    /**
     * Every handle assigned in hidStart, in order; hidStop lists each one in the disconnect block.
     */
    private List<Integer> mHandles = null;
    private int mDeviceId;
    private boolean mIsSpecialDevice = false;


    public CyberHidDevice(UsbDevice device)
    {
        mDevice = device;
        mDeviceId = mDevice.getDeviceId();
        mUsbInterfaces = new ArrayList<UsbInterface>();
        mHandles = new ArrayList<>();
    }


    public UsbDevice getDevice(){return mDevice;}

    /**
     * Checks the vendor list first: a match sets mIsSpecialDevice and returns true without looking
     * at interfaces. Otherwise it returns true if any interface has the HID class.
     */
    public boolean isHidDevice(){

        for(int i=0;i<SPECIAL_DEVICE.length;i++){
         if(mDevice.getVendorId()==SPECIAL_DEVICE[i]){
             mIsSpecialDevice=true;
             return true;
         }
        }
        for(int i=0;i<mDevice.getInterfaceCount();i++){
            if(mDevice.getInterface(i).getInterfaceClass()==UsbConstants.USB_CLASS_HID)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Expects a connection opened for mDevice. hidConnect is delivered on the caller's thread
     * before the reader thread starts.
     */
    public void hidStart(UsbDeviceConnection connection, CyberHidListener listener)
    {
        //construct hid connect data packet
        UsbInterface usbInterface ;
        HidReportPacket packet = new HidReportPacket();
        mListener = listener;
        mConnection = connection;

        // Starts with room for 256 bytes; HidReportPacket enlarges the buffer when descriptors do
        // not fit.
        packet.start(HidReportPacket.TYPE_CONNECT_DATA,DESCRIPTOR_MAX_DATASIZE);

        for(int i=0;i<mDevice.getInterfaceCount();i++) {
            usbInterface = mDevice.getInterface(i);
            // Non-HID interfaces are skipped unless the vendor matched in isHidDevice.
            if(!mIsSpecialDevice && usbInterface.getInterfaceClass() != UsbConstants.USB_CLASS_HID) {
                continue;
            }
            // The first eligible interface with no endpoints ends the scan, so later interfaces
            // are not claimed.
            if (usbInterface.getEndpointCount() <=0 ) break;
            mUsbInterfaces.add(usbInterface);

            UsbEndpoint ep = usbInterface.getEndpoint(0);
            mConnection.claimInterface(usbInterface, true);

            int maxPktSize = ep.getMaxPacketSize();
            // Sized to the endpoint's max packet size; this same buffer is handed back on every
            // requeue.
            ByteBuffer byteBuffer = ByteBuffer.allocate(maxPktSize);

            sHandle++;
            mHandles.add(sHandle);
            UsbRequest usbRequest = new UsbRequest();
            usbRequest.setClientData(new HidRequestData(sHandle,byteBuffer));
            usbRequest.initialize(mConnection, ep);
            // Queued before the descriptor read; run picks up its completion through requestWait.
            usbRequest.queue(byteBuffer, maxPktSize);

            // read the HID report descriptor of this interface
            byte[] data = new byte[DESCRIPTOR_MAX_DATASIZE];
            int bytes = mConnection.controlTransfer(
                            0x81,   // requestType
                            0x06,   // request
                            (0x22<<8)|(0x00<<0),   // value
                            usbInterface.getId(),   // index
                            data,   // buffer
                            DESCRIPTOR_MAX_DATASIZE,    // length
                            1000    // timeout
            );

            // A successful read adds one connect entry. A failed read only logs, yet its handle
            // stays in mHandles and its request stays queued.
            if (bytes > 0) {
                packet.packet(mDeviceId, sHandle, data, (short) bytes);
            }
            else
            {
                System.err.println("lt---> occured err controlTransfer for the descritor err");
            }
    }
        // dataSize is the count of bytes written, which can be smaller than the pdata array.
        Hid hid = new Hid();
        hid.pdata = packet.finish();
        hid.dataSize = packet.getLastPacketSize();
        mListener.hidConnect(hid);

        // Set before the thread starts so run's loop is entered.
        mListening = true;
        mThread = new Thread(this);
        mThread.start();
    }


    /**
     * Does nothing unless listening, so only the first call tears down. The interfaces are
     * released and the connection closed before the disconnect block, which holds device ID and
     * handle for each entry, is sent.
     */
    public void hidStop()
    {
        if(!mListening)
            return ;
        System.out.println("lt---> hidStop");
        mListening = false;
        for(int i=0; i<mUsbInterfaces.size(); i++)
        {
            mConnection.releaseInterface(mUsbInterfaces.get(i));
        }
        mConnection.close();
        //construct hid disconnect data packet
        HidReportPacket packet = new HidReportPacket();
        packet.start(HidReportPacket.TYPE_DISCONNECT_DATA,CONNECT_MAX_DATASIZE);
        for(int i=0;i<mHandles.size();++i){
            packet.packet(mDeviceId,mHandles.get(i),null,(short)0);
        }

        Hid hid = new Hid();
        hid.pdata = packet.finish();
        hid.dataSize = packet.getLastPacketSize();
        mListener.hidDisConnect(hid);
        System.out.println("lt---> hidStop");
        // Interrupts the reader thread after teardown.
        mThread.interrupt();
    }

    @Override
    public void run()
    {
        UsbRequest usbRequest;
        HidReportPacket packet = new HidReportPacket();
        Hid hid = new Hid();
        while(mListening)
        {
            // Blocks until any queued request completes; a null result ends listening.
            usbRequest = mConnection.requestWait();
            if (usbRequest != null) {
                HidRequestData data = (HidRequestData) usbRequest.getClientData();
                UsbEndpoint ep = usbRequest.getEndpoint();
                // Capacity is the endpoint's packet size plus 20 bytes of headroom.
                packet.start(HidReportPacket.TYPE_REPORT_DATA,
                        ep.getMaxPacketSize() + 20);
                // Packs the whole backing array, whose length is the endpoint max packet size, not
                // the length of the actual transfer.
                packet.packet(mDeviceId,
                        data.handle, data.byteBuffer.array(), (short)data.byteBuffer.array().length);
                // The same Hid object is refilled for every report, so its fields change on the
                // next one.
                hid.pdata = packet.finish();
                hid.dataSize = packet.getLastPacketSize();
                mListener.hidOnReport(hid);
                // Requeued so the endpoint keeps delivering reports.
                usbRequest.queue(data.byteBuffer, ep.getMaxPacketSize());
            } else {
                System.out.println("lt--->mConnection.requestWait null");
                // hidStop clears mListening, which ends this loop.
                hidStop();
            }
        }
    }
}
