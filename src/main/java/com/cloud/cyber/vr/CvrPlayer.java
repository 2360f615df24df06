/*
 * Exposes a process-wide player singleton over CyberPlayer. getInstance builds it once, wiring
 * setup, an external status, a logging message callback, playback init and itself as hint
 * receiver, in that order. Most calls forward straight to CyberPlayer, while audio control and
 * encoder status go to the native instance. Stop ends and finalizes playback and clears both the
 * player reference and the singleton, so the next getInstance builds a new player.
 */
package com.cloud.cyber.vr;

import android.app.Activity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.cloud.cyber.CyberPlayer;
import com.cloud.cyber.callback.CyberAppServerAddressNotify;
import com.cloud.cyber.callback.CyberPlayerMessageCallback;
import com.cloud.cyber.callback.HintNotifyCallback;
import com.cloud.cyber.callback.PlayStatusNotify;
import com.cloud.cyber.jni.CyberNative;
import com.cloud.cyber.utils.SdkLog;

public class CvrPlayer implements HintNotifyCallback {
	final static String TAG = "CVR:SDK:Player";
	private static CvrPlayer mPlayer = null;
	private CyberPlayer mCyberPlayer = null;

	/**
	 * The values 2 to 6 match the android.util.Log priorities VERBOSE through ERROR.
	 */
	public static final int LOG_LEVEL_VERBOSE = 2;
	public static final int LOG_LEVEL_DEBUG = 3;
	public static final int LOG_LEVEL_INFO = 4;
	public static final int LOG_LEVEL_WARN = 5;
	public static final int LOG_LEVEL_ERROR = 6;

	private CvrPlayer(Activity act, int metosoftCode) {
		mCyberPlayer = CyberPlayer.Cyber_getCyberPlayerInstance(act.getApplicationContext());
		mCyberPlayer.Cyber_SetUp(act);
		// The external status and the message callback are set before Cyber_InitPlay; the hint
		// receiver is set only after it.
		mCyberPlayer.Cyber_setExternalStatus("startUSBACQ", null);
		mCyberPlayer.Cyber_SetMessageCallback(new demoMsgCallback());
		mCyberPlayer.Cyber_InitPlay(act, metosoftCode);
		mCyberPlayer.Cyber_setHintNotify(this);
	}

	/**
	 * The arguments only matter on the first call; later calls return the existing player even for
	 * another Activity or code.
	 */
	synchronized static public CvrPlayer getInstance(Activity act, int metosoftCode) {
		if (mPlayer == null) {
			mPlayer = new CvrPlayer(act, metosoftCode);
		}
		return mPlayer;
	}

	synchronized static public CvrPlayer GetInstance(Activity act, int metosoftCode) {
		return getInstance(act, metosoftCode);
	}

	public int getVideoType() {
		return mCyberPlayer.getVideoType();
	}

	public void setDecodeStatus(int status) {
		// The status int is sent as its decimal string, so 1 becomes "1".
		mCyberPlayer.Cyber_setExternalStatus("decoderStatus", status + "");
	}

	public void isUploadAction(int status) {
		mCyberPlayer.isUploadAction(status);
	}

	private class demoMsgCallback implements CyberPlayerMessageCallback {

		@Override
		public void normalHint(int code, int action, String message, int duration, String errCode) {
			if (action == CyberPlayer.ACTION_SHOW &&
					(Integer.toHexString(code)).equals("10000009")) {
			}
			// Logs the code in hex with the message and action; the other callbacks of this
			// default listener do nothing.
			SdkLog.i(TAG, "normalHint  " + Integer.toHexString(code) + "  " + message + "action = " + action);
		}

		@Override
		public void exceptionHint(int code, int action, String message, String errCode) {}

		@Override
		public void alertDialog(int code, int button, String message, String ext) {}

		@Override
		public void clearScreen() {}
	}

	/**
	 * Set the player's message related callback interface
	 *
	 * @param MsgCbk -- @see CyberPlayerMessageCallback
	 */
	public void SetMsgCallback(CyberPlayerMessageCallback MsgCbk) {
		// Replaces the default logging callback that the constructor installed.
		mCyberPlayer.Cyber_SetMessageCallback(MsgCbk);
	}

	/**
	 * Setting the SDK's log output level
	 *
	 * @param level
	 */
	public void SetLogLevel(int level) {
		mCyberPlayer.Cyber_SetLogLevel(level);
	}

	/**
	 * @param callback -- @see CyberAppServerAddressNotify
	 */
	public void SetAppServerAddressCallback(CyberAppServerAddressNotify callback) {
		mCyberPlayer.Cyber_SetAppServerAddressCallback(callback);
	}

	/**
	 * @param statusListener -- @see PlayStatusNotify
	 */
	public void SetAPPStatusCallback(PlayStatusNotify statusListener) {
		mCyberPlayer.Cyber_SetPlayStatusSyncInterface(statusListener);
	}

	/**
	 * SDKDispatch key event
	 *
	 * @return the player's result
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		return mCyberPlayer.Cyber_dispatchKeyEvent(event);
	}

	/**
	 * SDKDispatch touch event
	 *
	 * @return the player's result
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return mCyberPlayer.Cyber_dispatchTouchEvent(ev);
	}

	/**
	 * SDKDispatch mouse event
	 *
	 * @return the player's result
	 */
	public boolean dispatchGenericMotionEvent(MotionEvent ev) {
		return mCyberPlayer.Cyber_dispatchGenericMotionEvent(ev);
	}

	/**
	 * @param loginInfo -- login info
	 * @return -1 if the login info is null, otherwise the player's result
	 */
	public int StartPlay(String loginInfo) {
		if (loginInfo == null) {
			SdkLog.e(TAG, "loginInfo == NULL");
			return -1;
		}
		return mCyberPlayer.Cyber_StartPlay(loginInfo);
	}

	public CvrBase.FrameInfo GetVideoFrame(byte[] info) {
		// After Stop the player reference is null, so the frame getters return null or 0 instead
		// of calling it.
		if (mCyberPlayer != null) {
			return mCyberPlayer.Cyber_getEsVideoBuffer(info);
		}
		return null;
	}

	public int GetVideoFrameEx(byte[] info) {
		if (mCyberPlayer != null) {
			return mCyberPlayer.Cyber_getEsVideoBufferEx(info);
		}
		return 0;
	}

	public void GetVideoFrameSize(int[] size) {
		if (mCyberPlayer != null) {
			mCyberPlayer.Cyber_getEsVideoFrameSize(size);
			// size needs at least two elements, since indices 0 and 1 are logged after the player
			// fills them.
			SdkLog.d(TAG, "Video Frame size " + size[0] + " " + size[1]);
		}
	}

	public int GetAudioFrame(byte[] info) {
		if (mCyberPlayer != null) {
			return mCyberPlayer.Cyber_getEsAudioBuffer(info);
		}
		return 0;
	}

	/**
	 * Stop play and release the player
	 */
	public void Stop() {
		Log.i("PlayerActivity", "onStop");
		if (mCyberPlayer != null) {
			mCyberPlayer.Cyber_StopPlay();
			mCyberPlayer.Cyber_FinalPlay();
			mCyberPlayer = null;
		}
		// Cleared even when the player was already released, so getInstance always builds a new
		// player after Stop.
		mPlayer = null;
	}

	@Override
	public void hideNotify() {

	}

	public boolean isConnectToEnCoder() {
		// Goes to the native instance directly, not through mCyberPlayer, so it does not depend on
		// the reference that Stop clears.
		return CyberNative.getExistInstance().isConnectToEncoder();
	}

	public void audioPlay() {
		CyberNative.getExistInstance().audioPlay();
	}

	public void audioPause() {
		CyberNative.getExistInstance().audioPause();
	}
}
