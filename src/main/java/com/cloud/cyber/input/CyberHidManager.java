/*
 * Tracks attached USB HID devices and starts each one after USB permission is granted.
 * managerStart registers a permission receiver and starts a HidHotPlug poller, whose callbacks add
 * devices, remove them, or begin permission requests. Requests go one device at a time:
 * mCurrentSet is the index of the next device to ask for. The receiver starts the device just
 * granted (index mCurrentSet-1) before asking for the next one. Hot-plug callbacks and the
 * receiver both lock this manager, so the list and the counter change under one lock.
 */
package com.cloud.cyber.input;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.List;

public class CyberHidManager implements HidHotPlugListener
{

    private Context mContext = null;
    private UsbManager mUsbManager = null;
    private HidHotPlug mHotPlug = null;
    private List<CyberHidDevice> mHidDevices = null;
    /**
     * True while a permission round runs; it stops onHotPlugFinish from starting a second round.
     */
    private boolean mWaitingForPermission = false;
    /**
     * The same action is used for the PendingIntent and for the receiver filter, so replies reach
     * mUsbReceiver.
     */
    public  static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
    private CyberHidListener mCyberHidListener;
    /**
     * Devices at indexes below this have already had a request sent; it stays between 0 and the
     * list size.
     */
    private int mCurrentSet = 0;

    public CyberHidManager(Context context, CyberHidListener cyberHidListener)
    {
        mContext = context;
        mCyberHidListener = cyberHidListener;
        mHidDevices = new ArrayList<CyberHidDevice>();
    }

    /**
     * Call before expecting devices, and pair each call with one managerStop, which unregisters
     * the receiver.
     */
    public void managerStart()
    {
        mUsbManager = (UsbManager)mContext.getSystemService(Context.USB_SERVICE);

        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        mContext.registerReceiver(mUsbReceiver, filter);

        // Hot-plug callbacks arrive on the poller's thread from here on.
        mHotPlug = new HidHotPlug(mUsbManager);
        mHotPlug.setListener(this);
        mHotPlug.startListen();
    }

    /**
     * Stops and forgets every tracked device, so a later managerStart finds the attached ones
     * again as new.
     */
    public void managerStop()
    {
        mContext.unregisterReceiver(mUsbReceiver);
        mHotPlug.stop();
        CyberHidDevice hidDevice;
        for(int i=0; i<mHidDevices.size(); i++)
        {
            hidDevice = mHidDevices.get(i);
            hidDevice.hidStop();
        }
        mHidDevices.clear();
        mCurrentSet = 0;
        mWaitingForPermission = false;
    }

    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver()
    {
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                synchronized (CyberHidManager.this) {
                    UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

                    // A denial skips the start but still falls through to the next request, so one
                    // refusal does not stall the queue.
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false))
                    {
                        if (device != null) {
                            UsbDeviceConnection connection = mUsbManager.openDevice(device);
                            if(connection != null)
                            {
                                // Takes the granted device to be the last one requested: after
                                // index 0 is requested mCurrentSet is 1, so get(0) is started.
                                mHidDevices.get(mCurrentSet-1).hidStart(connection, mCyberHidListener);
                            }
                            else
                                System.out.println("lt--->usbhostopenDevice return null");
                        }
                    }

                    System.out.println("lt--->usbhost currentset:"+mCurrentSet+" size:"+mHidDevices.size());
                    // ask for the next device's permission, one at a time
                    if(mCurrentSet<mHidDevices.size())
                    {
                        // The same request code and intent are used every time; only one request
                        // is outstanding.
                        PendingIntent pi = PendingIntent.getBroadcast(mContext, 0, new Intent(ACTION_USB_PERMISSION), 0);
                        // Post-increment asks for the device at the current index, then advances
                        // past it.
                        mUsbManager.requestPermission(mHidDevices.get(mCurrentSet++).getDevice(), pi);
                    }
                    else
                    {
                        mWaitingForPermission = false;
                        System.out.println("lt--->usbhostapply usb host permission over");
                    }
                }


            }
        }
    };


    @Override
    public synchronized void onHotPlugAdd(UsbDevice device)
    {
        // isHidDevice also sets the flag hidStart relies on for vendor-matched devices; non-HID
        // devices are dropped.
        CyberHidDevice hidDevice = new CyberHidDevice(device);
        if(hidDevice.isHidDevice())
        {
            System.out.println("lt--->usbhostonHotPlugAdd "+device.getVendorId());
            mHidDevices.add(hidDevice);
        }
    }

    @Override
    public synchronized void onHotPlugFinish()
    {
        // Starts a round for the devices not yet asked for. Skipped while a round is running; the
        // receiver still reaches devices added meanwhile because it checks the size each time.
        if(mCurrentSet<mHidDevices.size() && !mWaitingForPermission){
                mWaitingForPermission = true;
                PendingIntent pi = PendingIntent.getBroadcast(mContext, 0, new Intent(ACTION_USB_PERMISSION), 0);
                mUsbManager.requestPermission(mHidDevices.get(mCurrentSet++).getDevice(), pi);        }
    }

    @Override
    public synchronized void onHotPlugDel(UsbDevice device)
    {
        // Matches by device ID and handles only the first match.
        for(int i=0;i<mHidDevices.size();i++){
            if(mHidDevices.get(i).getDevice().getDeviceId()==device.getDeviceId()){
                mHidDevices.get(i).hidStop();
                mHidDevices.remove(i);
                // Removing an already-asked device shifts later ones down, so the counter drops to
                // keep pointing at the same next device: with A,B,C and mCurrentSet 2, removing A
                // leaves B,C with mCurrentSet 1, so C is still next.
                if(i<mCurrentSet)
                    mCurrentSet-- ;
                System.out.println("lt--->usbhost onHotPlugDel mCurrentSet:"+mCurrentSet);
                break;
            }
        }
    }
}
