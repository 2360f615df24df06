/*
 * Offers a singleton VR client over CyberPlayer. It is set up in the same order as CvrPlayer, but
 * one caller-supplied listener serves as both message callback and hint receiver. Video and audio
 * buffers are read straight from the player, and getVideoType turns its codec value into a
 * CyberVRVideoType.
 */
package com.cloud.cyber.vr;

import android.app.Activity;

import com.cloud.cyber.CyberPlayer;

public class CyberVRClient {
	private static final String TAG = "CVR:SDK:CyberVRClient";
	private CyberPlayer mCyberPlayer = null;

	private static CyberVRClient mCyberVRClient = null;

	private CyberVRClient(Activity act, int metosoftCode, CyberVRMsgListener listener, VRDeviceProvider vrDeviceProvider) {
		mCyberPlayer = CyberPlayer.Cyber_getCyberPlayerInstance(act.getApplicationContext());
		mCyberPlayer.Cyber_SetUp(act);
		mCyberPlayer.Cyber_setExternalStatus("startUSBACQ", null);
		mCyberPlayer.Cyber_SetMessageCallback(listener);
		mCyberPlayer.Cyber_InitPlay(act, metosoftCode);
		mCyberPlayer.Cyber_setHintNotify(listener);
	}

	/**
	 * As with CvrPlayer, later calls return the first client and ignore their arguments until
	 * close clears it.
	 */
	synchronized static public CyberVRClient getInstance(Activity act, int metosoftCode, CyberVRMsgListener listener, VRDeviceProvider vrDeviceProvider) {
		if (mCyberVRClient == null) {
			mCyberVRClient = new CyberVRClient(act, metosoftCode, listener, vrDeviceProvider);
		}
		return mCyberVRClient;
	}

	public void connection() {

	}

	/**
	 * Stops and finalizes the player, as CvrPlayer.Stop does; the next getInstance builds a new
	 * client.
	 */
	public void close() {
		mCyberPlayer.Cyber_StopPlay();
		mCyberPlayer.Cyber_FinalPlay();
		mCyberPlayer = null;
		mCyberVRClient = null;
	}

	public CyberVRVideoType getVideoType() {
		switch (mCyberPlayer.getVideoType()) {
			case CyberPlayer.VideoType_H264:
				return CyberVRVideoType.H264;
			// The player value 3 maps to H265; any value other than this and VideoType_H264 gives
			// unknow.
			case 3:
				return CyberVRVideoType.H265;
			default:
				return CyberVRVideoType.unknow;
		}
	}

	public int getVideoBuffer(byte[] buff, int bufflen) {
		return mCyberPlayer.Cyber_getEsVideoBufferEx(buff);
	}

	public int getAudioBuffer(byte[] buff, int bufflen) {
		return mCyberPlayer.Cyber_getEsAudioBuffer(buff);
	}
}
