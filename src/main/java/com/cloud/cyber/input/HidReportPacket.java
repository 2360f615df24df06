/*
 * Builds a byte block made of a 4-byte entry count followed by entries whose layout depends on the
 * packet type. Every int and short is byte-swapped before ByteBuffer's big-endian write, so the
 * fields land little-endian. Use it by calling start, then packet once per entry, then finish,
 * then getLastPacketSize for the bytes written. The buffer grows when an entry would pass its
 * current capacity.
 */
package com.cloud.cyber.input;

import android.util.Log;

import com.cloud.cyber.utils.SdkLog;

import java.nio.ByteBuffer;

public class HidReportPacket{

	public static final int TYPE_CONNECT_DATA = 1;
	public static final int TYPE_DISCONNECT_DATA = 2;
	public static final int TYPE_REPORT_DATA = 3;

	private int			mPacketType = 0;
	private ByteBuffer	mByteBuffer;
	private int			mMaxSize=0;
	/**
	 * Entries added since start; finish writes this count.
	 */
	private int			mCount;
	private static final String TAG = "CVR:SDK:HidReportPacket";


	public void start(int packetType, int maxSize){
		if(maxSize < 4)
			Log.i(TAG,"Packet start as a wrong maxSize");
		mCount = 0;
		mPacketType = packetType;
		mMaxSize = maxSize;
		mByteBuffer = ByteBuffer.allocate(mMaxSize);
		// Reserves the first 4 bytes for the count that finish writes.
		mByteBuffer.position(4);
	}
	
	public byte[] finish(){
		mPacketType = 0;
		// The absolute put leaves the position unchanged, so getLastPacketSize still gives the
		// bytes written; a count of 2 is stored as 02 00 00 00.
		mByteBuffer.putInt(0, trunEndian(mCount));
		return mByteBuffer.array();
	}
	
	public short getLastPacketSize(){
		return (short)mByteBuffer.position();
	}
	
	public void packet(int deviceId,long handle,byte b[], short dataSize){
		++mCount;
		// Checks against a worst-case 10-byte header plus data: at position 4 with 64 data bytes
		// it needs 78.
		if(mMaxSize < mByteBuffer.position()+dataSize + 4 + 4 + 2)
		{
			SdkLog.i(TAG, "Kidding me!! you gave me the max size is too small");
			expand(mByteBuffer.position() + dataSize + 4 + 4 + 2);
		}
		// A connect entry takes 10 + dataSize bytes, a report entry takes 6 + dataSize, and a
		// disconnect entry takes 8.
		switch (mPacketType) {
			case TYPE_CONNECT_DATA:
				mByteBuffer.putInt(trunEndian(deviceId));
				mByteBuffer.putInt(trunEndian(handle));
				mByteBuffer.putShort(trunEndian(dataSize));
				mByteBuffer.put(b, 0, dataSize);
				break;
			case TYPE_DISCONNECT_DATA:
				mByteBuffer.putInt(trunEndian(deviceId));
				mByteBuffer.putInt(trunEndian(handle));
				break;
			case TYPE_REPORT_DATA:
				mByteBuffer.putInt(trunEndian(handle));
				mByteBuffer.putShort(trunEndian(dataSize));
				mByteBuffer.put(b, 0, dataSize);
				break;
			default:
				SdkLog.i(TAG,"HidReportPacket packet err");
				break;
		}
	}

	// byte-swaps the low 32 bits
	private int trunEndian(long handle) {
		// Example: 0x11 becomes 0x11000000.
		int back = 0;
		back |= (handle & 0xff) << 24;
		back |= (handle & 0xff00) << 8;
		back |= (handle & 0xff0000) >> 8;
		back |= (handle & 0xff000000L) >> 24;
		return back ;
	}

	private short trunEndian(short i) {
		// Swaps the two bytes: 0x0100 becomes 0x0001.
		short back = 0;
		back |= (i & 0xff) << 8;
		back |= (i & 0xff00) >> 8;
		return back;
	}

	private void expand(int newsize)
	{
		// Copies the bytes written so far into a buffer of exactly newsize and leaves the position
		// just past them.
		int oldsize = mByteBuffer.position();
		byte[] tmpbuffer = mByteBuffer.array();
		mByteBuffer = ByteBuffer.allocate(newsize);
		mByteBuffer.put(tmpbuffer,0,oldsize);
	}

}
