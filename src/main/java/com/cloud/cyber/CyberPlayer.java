/*
 * Wraps the native cloud streaming engine, CyberNative, in a single process-wide instance that an
 * Activity drives in order: get the instance, set up or init the player, start a session, feed it
 * input, then stop or finalise. Key, touch and generic motion events are filtered, converted with
 * KeyConvert or JoyMapping2, and sent to the native side. Raw HID and virtual USB data go out as
 * hex-encoded JSON control strings. Native callbacks arrive through CyberPlayerMessageCallback and
 * become popup hints and dialogs over the root view, and GL and surface lifecycle events are
 * passed on as numeric codes. Shared flags such as isInit, isDprotalMode, mPlaying and
 * isUpdateDialogShow decide which branch each call takes.
 */
package com.cloud.cyber;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cloud.cyber.callback.CyberAppServerAddressNotify;
import com.cloud.cyber.callback.CyberPlayerMessageCallback;
import com.cloud.cyber.callback.HintNotifyCallback;
import com.cloud.cyber.callback.PlayStatusNotify;
import com.cloud.cyber.decoder.DecoderInterface;
import com.cloud.cyber.input.CyberHidOutputListener;
import com.cloud.cyber.input.Hid;
import com.cloud.cyber.jni.CyberNative;
import com.cloud.cyber.utils.DeviceListen;
import com.cloud.cyber.utils.JoyMapping2;
import com.cloud.cyber.utils.KeyConvert;
import com.cloud.cyber.utils.SdkLog;
import com.cloud.cyber.utils.SysUtils;
import com.cloud.cyber.utils.VirtualUSBDevice;
import com.cloud.cyber.vr.CvrBase;
import com.cloud.cyber.vrdevice.VRDeviceInterface;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Properties;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Implements the renderer, surface, dialog, error and message callbacks itself, so one instance
 * passes every lifecycle and UI event on to mCyberNative.
 */
public class CyberPlayer implements Handler.Callback, MediaPlayer.OnErrorListener, GLSurfaceView.Renderer, SurfaceHolder.Callback,
									DialogInterface.OnClickListener, CyberPlayerMessageCallback {
	private final static String TAG = "CVR:SDK:CyberPlayer";
	/**
	 * Codes sent to cyberNativeMainThreadCalled by the GL renderer callbacks; the surface codes 0
	 * and 1 below travel through the same call.
	 */
	public final int CYBER_GLRENDER_CREATE = 0x1001;
	public final int CYBER_GLRENDER_RENDER = 0x1002;
	public final int CYBER_GLRENDER_CHANGE = 0x1003;
	public final int CYBER_SURFACE_CREATE = 0;
	public final int CYBER_SURFACE_DESTROY = 1;
	
	public static final int ModType_QAM16 = 1;
	public static final int ModType_QAM32 = 2;
	public static final int ModType_QAM64 = 3;
	public static final int ModType_QAM128 = 4;
	public static final int ModType_QAM256 = 5;
	
	public static final int VideoType_MPEG2 = 1;
	public static final int VideoType_H264 = 2;
	
	public static final int AudioType_MPEG2 = 1;
	public static final int AudioType_MP3 = 2;
	public static final int AudioType_MPEG2_AAC = 3;
	
	public static final int Hmd_Unknown = 0;
	public static final int Hmd_Oculus_DK2 = 1;
	public static final int Hmd_HTC = 2;
	public static final int Hmd_Pimax = 3;
	public static final int Hmd_Pico = 4;
	public static final int Hmd_MAX = 5;
	public static final int Hmd_FORCE_DWORD = 0x7fffffff;
	
	public CyberNative mCyberNative;
	private VirtualUSBDevice mVirtualUSBDevice;
	private Handler mHandler;
	private DisplayMetrics dm;
	private boolean IsJoyEventCollect = true;     //手柄事件由sdk收集
	private boolean IsKeyboardEventCollect = true; //键盘事件由sdk收集
	private boolean IsMouseEventCollect = true;    //鼠标事件由sdk收集
	private DeviceListen mDeviceListen;
	/**
	 * Static so other code can read it; it is set false when a session is initialised and true by
	 * Cyber_FinalPlay and Cyber_Stop.
	 */
	public static boolean sExit = false;
	private String mLibPath;
	private Setting mSetting;
	private SurfaceView mSurfaceView;
	/**
	 * Gates Cyber_dispatchKeyEvent. It becomes true on any cyberStatus callback or on a successful
	 * Dprotal app start, and false on stop.
	 */
	private boolean mPlaying = false;

    private HintNotifyCallback _hintNotify;
	public static int virvuralUSBDeviceId = 0;
	/**
	 * The only loading spinner. It is reused while showing, so repeated btnNum 0 requests update
	 * its text instead of stacking dialogs.
	 */
	private ProgressDialog mInfoAlertDialog = null;
	/**
	 * True between Cyber_Login and Cyber_Logout. It switches Cyber_StartPlay to the game-id path
	 * and Cyber_StopPlay to cyberStopApp, and it makes Cyber_FinalPlay keep the native session and
	 * the singleton.
	 */
	private boolean isDprotalMode = false;
	
	/**
	 * Held dialog request: btnNum -1 means none is held, and the other three fields keep the
	 * arguments until showDialog() replays them.
	 */
	private int btnNum = -1;
	private String title;
	private String message;
	private String[] btnText;
	/**
	 * While true, showDialog stores requests instead of showing them; it is set through
	 * Cyber_setExternalStatus with the key update.
	 */
	protected boolean isUpdateDialogShow;

	public interface HintCallback {
		public void hideHint();
	}

	public static interface VirtualAcitonCallback {

		public void CallbackAction(int action, String keyString);
	}

	public static interface LoginStatusListener{
	    int LOGIN_FAIL = 0;
	    int LOGIN_SUCCEED = 1;
	    int LOGIN_DISCONNECT = 2;
	    int LOGIN_RECOVER = 3;

		public void loginStatus(int status);
	}

	public Activity mPlayAcitivity;

	/**
	 * Anchor for the popup hints and a guard for replayed dialogs. Only Cyber_Start assigns it, so
	 * after Cyber_InitPlay it stays null and hints are logged and skipped.
	 */
	private ViewGroup mRootView;

	/**
	 * Decoder plugin name. The value auto means pick one with Setting.autoDecoder at init, and
	 * finalise and stop reset it to auto.
	 */
	private String mDecoder = "auto";

	/**
	 * Guards the one-time setup in Cyber_InitPlay and Cyber_Start, and makes Cyber_FinalPlay and
	 * Cyber_Stop skip teardown when nothing was set up.
	 */
	private boolean isInit = false;

    /**
     * Content codes that come with native hint callbacks; normalHint checks only PORTAL2GAME and
     * GAME2PORTAL, and ignores those.
     */
    public final static int CONTENT_CODE_START_CLOUD         =   0x10000001;
	public final static int CONTENT_CODE_SPEED_DETECTION     =   0x10000002;
	public final static int CONTENT_CODE_START_GAME          =   0x10000003;	
	public final static int CONTENT_CODE_NETWORK_ABORT       =   0x10702001; // 网络意外中断
	public final static int CONTENT_CODE_EXIT_GAME           =   0x10000004; // 退出游戏
	public final static int CONTENT_CODE_EXIT_CLOUD          =   0x10000005; // 退出云端
	public final static int CONTENT_CODE_RECEIVE_DATA        =   0x10000006;
	public final static int CONTENT_CODE_EXITING             =   0x10000007; // 正在退出
	public final static int CONTENT_CODE_GAME2PORTAL         =   0x10000008; // 切换回登录界面（即单点登录之后将正在试玩的应用切换到登录界面）
	public final static int CONTENT_CODE_PORTAL2GAME         =   0x10000009; // 从登录界面切换到应用
	
	public final static int CONTENT_CODE_UPLOAD_FILE         =   0x10000010; // 上传文件
	public final static int CONTENT_CODE_NETWORK_BAD         =   0x10000011; // 网络环境差
	public final static int CONTENT_CODE_SYSTEM_UPDTAE       =   0x10000012; // 系统升级
	public final static int CONTENT_CODE_USERNAME_NONENTITY  =   0x10000013; // 此用户不存在
	public final static int CONTENT_CODE_USERINFO_ERROR      =   0x10000014; // 您的用户信息有误，请联系客服
	public final static int CONTENT_CODE_RECHARGE            =   0x10000015; // 您的账户余额不足，请充值
	public final static int CONTENT_CODE_PASSWORD_ERROR      =   0x10000016;  // 您输入的帐号和密码不匹配
	public final static int CONTENT_CODE_CHECK_CENTER        =   0x10000017;  // 用户中心检测异常
	public final static int CONTENT_CODE_KICK_OUT            =   0x10000018;  // 踢下线异常
	public final static int CONTENT_CODE_SERVICE_BREAK       =   0x10000019;  // 运营商宽带故障异常

	//处理异常提示
	public final static int CONTENT_CODE_ACCOUNT_CONFLICT    =   0x10000020; // 账号冲突开始
	public final static int CONTENT_CODE_UPDATE_KICK_OUT     =   0x10000021; // 汇报会话踢下线
	public final static int CONTENT_CODE_RES_LACK            =   0x10000022; // 引用资源缺少
	public final static int CONTENT_CODE_RES_FILL            =   0x10000023; // 引用资源补充
	public final static int CONTENT_CODE_BUSINESS_CLOSE      =   0x10000024; // 运营关停
	public final static int CONTENT_CODE_GAME_START_SUCCESS  =   0x10000025; // 云游戏开启成功

    //其他异常提示
	public final static int CONTENT_CODE_OTHER               =   0x10000026;

	//提示的显示/隐藏动作
    public final static int ACTION_SHOW                            = 0x1001;
	public final static int ACTION_HIDE                            = 0x1002;

	/**
	 * Each popup is created once and kept. While it is showing, later text only replaces the
	 * TextView content.
	 */
	private PopupWindow window;//普通提示
	private TextView contentView;

	private PopupWindow exceptionWindow;//异常提示
	private TextView exceptionContentView;

	/**
	 * The single instance. Cyber_Stop clears it, and so does Cyber_FinalPlay outside Dprotal mode,
	 * so the next Cyber_getCyberPlayerInstance builds a fresh player.
	 */
	private static CyberPlayer mCyberPlayer;
	private Context mContext;
	/**
	 * Set true by the constructor and by Cyber_setOutDecoder. While true, initialisation skips
	 * loading a decoder library and creating the GL surface.
	 */
	private boolean isOutDecoder = false;

	/**
	 * 使用单例模式设置所有项
	 * @param context
	 * @return instance
	 */
	public synchronized static CyberPlayer Cyber_getCyberPlayerInstance(Context context){
		// Synchronized so that concurrent first calls create only one instance. The context from
		// the first call is kept for the life of the instance, and contexts passed later are
		// ignored.
		if (mCyberPlayer == null){
			mCyberPlayer = new CyberPlayer(context);
		}
		
		return mCyberPlayer;
	}
	
	/**
	 *  用ApplicationContext设置所有项
	 * @param context
	 */
	private CyberPlayer(Context context){
		// Installs demoDecoder as the external decoder and registers this object as the native
		// message callback, so hints and dialogs come here from the start. getExistInstance must
		// return non-null, because the result is used without a check.
		this.mContext = context;
		mCyberNative = CyberNative.getExistInstance();
		isOutDecoder = true;
		mCyberNative.setDecoderInterface(new demoDecoder());
		mSetting = Setting.getSetting(mContext);
		Cyber_SetMessageCallback(this);
	}
	
	/**
	 * 进行Dprotal登陆
	 * @param loginInfo 
	 */
	public void Cyber_Login(String loginInfo){
		// Enters Dprotal mode before connecting, so later Cyber_StartPlay calls parse the URL as a
		// game id; the terminal type comes from the stored Setting.
		Log.i(TAG, "Cyber_Login");
		isDprotalMode = true;

		int terminalType = mSetting.getTerminalType();
		mCyberNative.connectCloud(loginInfo, terminalType);

	}
	
	/**
	 * 执行Dprotal登陆的退出 
	 */
	public void Cyber_Logout() {
		// Leaving Dprotal mode first means a later Cyber_FinalPlay takes the branch that exits
		// native and drops the singleton.
		isDprotalMode = false;
		mCyberNative.cyberExit();
		SdkLog.i(TAG, "Cyber_Logout");
	}
	
	/**
	 * 设置登陆状态监听，只支持dprotal登陆下监控
	 * @param loginStatusListener
	 */
	public void Cyber_SetLoginStatusListener(LoginStatusListener loginStatusListener){
		mCyberNative.setLoginStatusListener(loginStatusListener);
	}
	
	
	public void Cyber_SetUp(Activity activity){
		SDK_SetUp(activity);
	}
	
	private void SDK_SetUp(Activity activity){

		// Captures the display size into dm, which init reuses for mouse scaling and decoder
		// setup; Cyber_InitPlay calls this itself when dm is still null.
		dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		mVirtualUSBDevice = new VirtualUSBDevice();
		mCyberNative.cyberSetup(mContext, dm.widthPixels, dm.heightPixels);
	}
	
	public int getVideoType(){
		return mCyberNative.getEsVideoType();
	}
	
	/**
	 * Placeholder external decoder installed by the constructor. Every callback is empty except
	 * cyberAvStartByIP, which records the video type, and both format getters return 0.
	 */
	private class demoDecoder implements DecoderInterface {
		/************************************
		* getOutDecoderType
		* @description 外部解码器传输数据的格式
		************************************/
		public int getOutDecoderType(){

			return 0;
		}
		/************************************
		 * getDataStreamFormat
		 * @description 外部解码器码流格式
		 *************************************/
		public int getDataStreamFormat(){
			return 0;
		}
		/************************************
		* cyberAvInit
		* @description 云端初始化解码
		************************************/
		public void cyberAvInit(){

		}
		
		/**
		 * 云端以太网播放
		 * @param uVideoType
		 * @param uVideoPid
		 * @param uAudioType
		 * @param uAudioPid
		 * @param uPcrPid
		 */
		public void cyberAvStartByIP(int uVideoType, int uVideoPid, int uAudioType, int uAudioPid, int uPcrPid){

			// Only the video type is kept; the PIDs are ignored.
			videoType = uVideoType;
		}

		public void cyberAvStartByCable(int frequency, int symbolRate, int modulationType, int progNo){

		}
		
		/**
		 * 注入码流数据
		 * @param data
		 * @param len
		 */
		public void cyberAvDataInject(byte[] data, int len){

		}

		/**
		 * 设置视频显示区域
		 * @param xPos		视频开始的X位置
		 * @param yPos		视频开始的Y位置
		 * @param pWidth	视频窗口的宽度
		 * @param pHeight	视频窗口的高度
		 */
		public void cyberSetVideoScreen(int xPos, int yPos, int pWidth, int pHeight){

		}
		
		public void cyberAvStop(){

		}
		
		/**
		 * 云端反初始化解码
		 */
		public void cyberAvUninit(){

		}
	}

	/**
	 * Terminal type applied by Cyber_InitPlay. The two-argument overload sets it; otherwise it
	 * holds its last value, 0 at first, until the ffmpeg branch overwrites it.
	 */
	private int deviceTypeCode;
	/**
	 * 初始化播放器
	 * @param activity
	 * @return 0 sucess  1 解码器初始化失败 -1 activity is null
	 */
	public int Cyber_InitPlay(Activity activity){
		// The one-time setup runs only while isInit is false, but cyberCloudInit and setIsSendTs
		// run on every call, so a second call re-initialises the cloud side without reloading
		// decoders. Returns -1 for a null activity, 1 when both the chosen decoder and the ffmpeg
		// fallback fail to load, and 0 otherwise.
		Log.i(TAG, "Cyber_Init");
		int ret = 0;
		if (activity == null){

			Log.e(TAG, "Cyber init player faild, args <activity> is null !!!!!!!!");
			return -1;
		}

		if (!isInit){
			sExit = false;
			mPlayAcitivity = activity;
			if (dm == null){
				SDK_SetUp(activity);
			}
			// Decoder libraries are looked up under the app data directory, for example
			// /data/data/<package>.
			mLibPath = "/data/data/" + activity.getPackageName();
			mVirtualUSBDevice = new VirtualUSBDevice();
			SdkLog.i(TAG, "Cloud Lib Version : " + CyberNative.getCloudLibVersion());
			// Mouse coordinates sent later are scaled against this screen size.
			KeyConvert.initMouse(dm.widthPixels, dm.heightPixels);

			if (!isOutDecoder){
				SdkLog.i(TAG, "decoder from setting="+mDecoder);

				// Example: if mDecoder is auto and autoDecoder returns hi3719,
				// libCyberPlayer_hi3719.so is tried first. A result of 0 switches to
				// libCyberPlayer_ffmpeg.so, and ret becomes 1 only if that load also returns 0.
				if(mDecoder.compareToIgnoreCase("auto") == 0){
					mDecoder =mSetting.autoDecoder();
					Log.i(TAG, "AutoDecoder="+mDecoder);
				}

				mSetting.loadDependLibs(mDecoder);
				if(mCyberNative.cyberNativeLoadDecoder("libCyberPlayer_" + mDecoder + ".so", mLibPath, dm.widthPixels, dm.heightPixels) == 0){
					SdkLog.i(TAG, "LoadDecoder -> " +mDecoder + " error, mDecoder = ffmpeg");
					mDecoder =  "ffmpeg";
					if(mCyberNative.cyberNativeLoadDecoder("libCyberPlayer_" + mDecoder + ".so", mLibPath, dm.widthPixels, dm.heightPixels) == 0){
						ret = 1;
					}
				}

				SdkLog.i(TAG, "++++++++++++" + mDecoder);
				if(mDecoder.equals( "ffmpeg")){
					// The ffmpeg path renders through this class as a GLES 2 renderer that draws
					// only on request. A terminal type of -1 means none is stored yet, and only
					// then is the fixed code written.
					if (mSetting.getTerminalType() == -1){
						deviceTypeCode = 553717765;
						mSetting.setTerminalType(deviceTypeCode);
					}
					mSurfaceView = new GLSurfaceView(activity);
					((GLSurfaceView) mSurfaceView).setEGLContextClientVersion(2);
					((GLSurfaceView) mSurfaceView).setRenderer(this);
					((GLSurfaceView) mSurfaceView).setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
				} else {
					// For other decoders, an unset terminal type is filled from deviceTypeCode,
					// which is replaced by the fixed code only for amlogic_dm1002.
					if (mSetting.getTerminalType() == -1){
						if(mDecoder.equals( "amlogic_dm1002")){
							deviceTypeCode = 553717763;
						}
						mSetting.setTerminalType(deviceTypeCode);
					}
				}
				
				mCyberNative.cyberNativeInit(mPlayAcitivity);
			} else {
				// With an external decoder the terminal type always comes from deviceTypeCode,
				// overwriting whatever Setting held.
				mSetting.setTerminalType(deviceTypeCode);
				SdkLog.e(TAG, "is out Decoder");
			}

			// The Handler is bound to the looper of the thread running init. cyberCallMainThread
			// posts through it, so that method must not run before init.
			mHandler = new Handler(this);


			// An IOException leaves the version as Unkonw; the value is only logged.
			String sdk_version = "Unkonw";
			InputStream verstream;
			try {
				verstream = mContext.getAssets().open("cyberott_version.properties");
				if (null != verstream) {
					Properties config = new Properties();
					config.load(verstream);
					sdk_version = config.getProperty("CYBTEROTT_VER").trim();
					verstream.close();
				}
			} catch (IOException e) {
				SdkLog.e(TAG, "Loading version IOException, sdk_version = Unkonw");
			}

			SdkLog.i(TAG, "SDK Version : " + sdk_version);
		}

		// These two calls run even when the player is already initialised.
		mCyberNative.cyberCloudInit();
		mCyberNative.setIsSendTs(true);
        isInit = true;
		return ret;
	}
	
	/***
	 * 初始化播放器,自己解码使用
	 * @param activity 
	 */
	public int Cyber_InitPlay(Activity activity, int deviceTypeCode){
		// deviceTypeCode becomes the terminal type used in the external-decoder branch, but only
		// when this call performs the first initialisation.
		this.deviceTypeCode = deviceTypeCode;
		return Cyber_InitPlay(activity);
	}

	/**
	 * 获取鉴权库版本号
	 * @return
	 */
	public String Cyber_GetCloudLibVersion(){
		return CyberNative.getCloudLibVersion();
	}
	
	/**
	 * Cyber_Start
	 *
	 * @param url you must pass in rtsp url
	 *           1) rtsp url included account
	 *           like this :rtsp://203.0.113.10:8083/account=abc,password=abc,type=1,priority=2,domain=domain
	 *           or
	 * 			 2)   if is dportal mode use _id as url
	 *           like this inputUrl:privateGameId=876876=876876=876876=uid=xxx
	 */
	public int Cyber_StartPlay(String url){
		// In Dprotal mode the URL is split on &, its first part is split on =, and the second
		// token is the game id. For example, privateGameId=876876=876876=876876=uid=xxx has no &,
		// splits into privateGameId, 876876 and so on, and gives id 876876. A blank URL, a missing
		// token or a non-numeric id returns 1 without starting anything. Otherwise the stored
		// terminal type, the encryption mode and the URL go to cyberStart, and its result is
		// returned.
		SdkLog.i(TAG, "Cyber_Start");
        int terminalType = 0;
		if(isDprotalMode){
			if (!TextUtils.isEmpty(url)) {
				String[] gameId = url.split("&");
				if (gameId.length >= 1) {
					String[] privateGameId = gameId[0].split("=");
					if (privateGameId.length > 1) {
						try {
							return cyberStartApp(url, Integer.valueOf(privateGameId[1]));
						} catch (NumberFormatException e) {
							SdkLog.e(TAG, "privateGameId not number. error");
							e.printStackTrace();
						}
					}
				}
				SdkLog.e(TAG, "loginInfo format error. error");
			} else {
				SdkLog.e(TAG, "loginInfo is null. error");
			}
			return 1;
		} else {
			terminalType = mSetting.getTerminalType();
		}

		int encryptMode = getEncryptMode();
		SdkLog.i(TAG, "encryptMode="+encryptMode);
		mCyberNative.setEncryptMode(encryptMode);
		SdkLog.i(TAG, "terminalType="+terminalType);
		int ret = mCyberNative.cyberStart(terminalType, url);
		// Device listening is rebuilt on each start, stopping any listener left from a previous
		// session first; with all three collect flags off, no listener is created.
		mCyberNative.setIsListenDeviceType(IsJoyEventCollect, IsKeyboardEventCollect, IsMouseEventCollect);
		if(IsJoyEventCollect || IsMouseEventCollect || IsKeyboardEventCollect) {
			if (mDeviceListen != null) {
				mDeviceListen.stop();
			}
			mDeviceListen = new DeviceListen();
			mDeviceListen.setListener(mCyberNative);
			mDeviceListen.startListen();
		}
		SdkLog.e(TAG, "VirtualUSBDevice handle=" + VirtualUSBDevice.virvuralUSBDeviceHandle);
		return ret;
	}
	
	private int cyberStartApp(String url, int gameID){
		// Listening starts before the app and is stopped again on a non-zero result, and mPlaying
		// is set only when the start returns 0. Unlike the non-Dprotal path, an existing listener
		// is reused here.
		if (mDeviceListen == null) {
			mDeviceListen = new DeviceListen();
		}
		mDeviceListen.setListener(mCyberNative);
		mDeviceListen.startListen();
		int ret = mCyberNative.cyberStartApp(gameID, url);
		if (ret != 0) {
			SdkLog.i(TAG, "Start App Failure");
			mDeviceListen.stop();
		} else {
			mPlaying = true;
		}
		return ret;
	}
	
	/**
	 * 键盘事件
	 */
	public boolean Cyber_dispatchKeyEvent(KeyEvent event) {
		// Returns true when the event is consumed. Home always goes to the system, and while no
		// session is playing every other key is swallowed. Keys from the device named
		// Hi3716_keypad, and from Jelly Bean on keys from non-external devices, are sent as
		// remote-control codes. External devices are tested as mouse, then gamepad, then keyboard,
		// each only if its collect flag is set. The press state sent is 1 for ACTION_DOWN and 0
		// otherwise.
		SdkLog.i(TAG,"Dispatchkeycode:"+event.getKeyCode()+" state:"+event.getAction()+" source:"+event.getSource()+" id:"+event.getDeviceId());
		//监控到按键为Home
		if (event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
			return false;
		}

		if (!mPlaying) {
			SdkLog.i(TAG,"mPlaying:"+mPlaying);
			return true;
		}
		//屏蔽音量键
		if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_MUTE
				||event.getKeyCode() == KeyEvent.KEYCODE_MUTE){
			// Volume and mute keys go back to the system so the local volume still works.
			return false;
		} else {
			InputDevice device = event.getDevice();
			// An event without a device is consumed but not forwarded.
			if (device == null) {
				return true;
			}
			if (device.getName().equals("Hi3716_keypad")) {
				int remotekey = KeyConvert.remoteConvert(event.getKeyCode());
				mCyberNative.onRCToCloud(remotekey, event.getAction() == KeyEvent.ACTION_DOWN ? 1 : 0);
				return true;
			} else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				if (!CyberNative.isExternal(device)){
					int remotekey = KeyConvert.remoteConvert(event.getKeyCode());
					// A key with no remote mapping (0) is still consumed, but nothing is sent.
					if (remotekey != 0) {
						mCyberNative.onRCToCloud(remotekey, event.getAction() == KeyEvent.ACTION_DOWN ? 1 : 0);
					}
					return true;
				}
				else if(IsMouseEventCollect  && (event.getSource() & InputDevice.SOURCE_MOUSE) != 0) {
					// Mouse Back maps to button 2 and Menu to button 4, with coordinates -1; any
					// other mouse-sourced key is consumed and dropped.
					if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
						mCyberNative.cloudMouseClick(device.getId(), -1, -1, 2, event.getAction() == KeyEvent.ACTION_DOWN ? 1 : 0);
					}
					else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
						mCyberNative.cloudMouseClick(device.getId(), -1, -1, 4, event.getAction() == KeyEvent.ACTION_DOWN ? 1 : 0);
					}
					
	                return true;
				}
				else if(IsJoyEventCollect &&  KeyEvent.isGamepadButton(event.getKeyCode())) {
					JoyMapping2.getInstance().keyMapping(event);
					return true;
				}
				else if(IsKeyboardEventCollect) {
					// Keyboard codes fall back to the remote table when KeyConvert.convert returns
					// 0, but they are still sent as keyboard input.
					int convertKey = KeyConvert.convert(event.getKeyCode());
					if (convertKey == 0) {
						convertKey = KeyConvert.remoteConvert(event.getKeyCode());
					}
					mCyberNative.onKeyToCloud(event.getDeviceId(), convertKey, event.getAction() == KeyEvent.ACTION_DOWN ? 1 : 0);
					return true;
				}
				else {
					return false;
				}
			} 
			else {
				// Before Jelly Bean there is no external-device check, so every device goes
				// through the mouse, gamepad and keyboard tests.
				if (IsMouseEventCollect  && (event.getSource() & InputDevice.SOURCE_MOUSE) != 0) {
					SdkLog.e(TAG, "state = " + event.getAction());
					if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
						mCyberNative.cloudMouseClick(device.getId(), -1, -1, 2, event.getAction() == KeyEvent.ACTION_DOWN ? 1 : 0);
					}
					else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
						mCyberNative.cloudMouseClick(device.getId(), -1, -1, 4, event.getAction() == KeyEvent.ACTION_DOWN ? 1 : 0);
					}
					
					return true;
				}
				else if(IsJoyEventCollect &&  KeyEvent.isGamepadButton(event.getKeyCode())) {
					JoyMapping2.getInstance().keyMapping(event);
					return true;
				}
				else if(IsKeyboardEventCollect) {
					int convertKey = 0;
					// On this path, Menu and any key without a keyboard mapping go out as
					// remote-control codes instead of keyboard codes.
					if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
						int remotekey = KeyConvert.remoteConvert(event.getKeyCode());
						mCyberNative.onRCToCloud(remotekey, event.getAction() == KeyEvent.ACTION_DOWN ? 1 : 0);
						return true;
					}else {
						convertKey = KeyConvert.convert(event.getKeyCode());
						if (convertKey == 0) {
							int remotekey = KeyConvert.remoteConvert(event.getKeyCode());
							mCyberNative.onRCToCloud(remotekey, event.getAction() == KeyEvent.ACTION_DOWN ? 1 : 0);
							return true;
						} else {
							mCyberNative.onKeyToCloud(event.getDeviceId(), convertKey, event.getAction() == KeyEvent.ACTION_DOWN ? 1 : 0);
						}
						return true;
					}
					
				}
				else {
					return false;
				}
			}
		}
	}
	/**
	 * 触屏事件
	 * @param event
	 * @return
	 */
	public boolean Cyber_dispatchTouchEvent(MotionEvent event) {
		// Only an event whose source is exactly SOURCE_TOUCHSCREEN goes back to the system. Every
		// other source is treated as a mouse using mouseBtn(BUTTON_PRIMARY). Actions other than
		// down, move and up are not consumed.
		if(event.getSource() == InputDevice.SOURCE_TOUCHSCREEN) {
			SdkLog.i(TAG, "TouchEvent is delivered to system:source = " + event.getSource());
			return false;
		}
		if (IsMouseEventCollect) {
			// Screen coordinates are scaled by KeyConvert against the size passed to initMouse.
			int x = KeyConvert.mouseX(event.getX());
			int y = KeyConvert.mouseY(event.getY());
			int button = KeyConvert.mouseBtn(MotionEvent.BUTTON_PRIMARY);
			SdkLog.i(TAG,"DispatchTouchEvent:id="+event.getDeviceId()+"x="+x+" y="+y+" state="+event.getAction()+" buttonstate:"+event.getButtonState());
			int state=event.getAction();
			if (state==MotionEvent.ACTION_DOWN) {
				mCyberNative.cloudMouseClick(event.getDeviceId(), x, y, button, 1);
				return true;
				
			}
			else if(state==MotionEvent.ACTION_MOVE) {
				// BUTTON_PRIMARY is bit value 1, so an even button state means the primary button
				// is up. A move with state 0 sends a release at the new position, while a drag
				// with state 1 is consumed without sending anything.
				if(event.getButtonState()%2==0) {
					mCyberNative.cloudMouseClick(event.getDeviceId(), x, y, button, 0);
					return true;
				}
				return true;
			}
			else if (state==MotionEvent.ACTION_UP) {				
				mCyberNative.cloudMouseClick(event.getDeviceId(), x, y, button, 0);
				return true;
			}
			else {
				return false;
			}
		} else {
			return false;
		}
		
	}
	/**
	 * 鼠标事件
	 * @param event
	 * @return
	 */
	public boolean Cyber_dispatchGenericMotionEvent(MotionEvent event) {
		// Events whose source is exactly the touchscreen are left to the system, as in
		// Cyber_dispatchTouchEvent.
		if(event.getSource() == InputDevice.SOURCE_TOUCHSCREEN) {
			return false;
		}
		// Testing SOURCE_MOUSE with a non-zero AND also matches any source that shares its
		// pointer-class bit, such as a touchscreen with other source bits.
		if(IsMouseEventCollect  && (event.getSource() & InputDevice.SOURCE_MOUSE) != 0) {
			int state=event.getAction();
			switch(state) {
			// Vertical scroll is converted by KeyConvert.mouseWheel before sending; other mouse
			// actions fall through to the joystick test below.
			case MotionEvent.ACTION_SCROLL:
				SdkLog.i(TAG,"DispatchGenericMotionEvent:ACTION_SCROLL="+event.getAxisValue(MotionEvent.AXIS_VSCROLL));
				mCyberNative.cloudMouseWheel(event.getDeviceId(),KeyConvert.mouseWheel(event.getAxisValue(MotionEvent.AXIS_VSCROLL)));
				return true;
				
			case MotionEvent.ACTION_HOVER_MOVE:
				SdkLog.i(TAG,"DispatchGenericMotionEvent:id="+event.getDeviceId()+" x="+KeyConvert.mouseX(event.getX())+" y="+KeyConvert.mouseY(event.getY()));
				mCyberNative.cloudMouseMove(event.getDeviceId(), KeyConvert.mouseX(event.getX()), KeyConvert.mouseY(event.getY()));
				return true;
				
			default:
				break;
			}
		}
		// Joystick-class events go to JoyMapping2 as a whole and are always consumed.
		if(IsJoyEventCollect && (event.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) != 0) {
			SdkLog.i(TAG,"DispatchGenericMotionEvent:JOYSTICK="+event.getAxisValue(MotionEvent.AXIS_VSCROLL));
			JoyMapping2.getInstance().mapping(event);
			return true;
		}
		return false;
		
	}
	/**
	 * 数据同步接口
	 * @param playStatusNotify
	 */
	public void Cyber_SetPlayStatusSyncInterface(PlayStatusNotify playStatusNotify){
		if (mCyberNative != null){
			mCyberNative.setPlayStatusListener(playStatusNotify);
		} else {
			new Throwable("Please call after 'Cyber_Init'");
		}
	}

	//播放器状态
	public void cyberStatus(int status) {

		// Any status value marks the session as playing, which lets Cyber_dispatchKeyEvent forward
		// keys.
		mPlaying = true;
		SdkLog.i(TAG, "Cyber Status : " + status);
	}

	public void cyberCallMainThread(final int what) {

		// Called from the native side to move a code onto the handler's thread; handleMessage then
		// hands the code back through cyberNativeMainThreadCalled.
		mHandler.sendEmptyMessage(what);
	}

	/**
	 * Every message code is passed back to native with argument 0. Returning false lets the
	 * Handler's own handleMessage run as well, which does nothing by default.
	 */
	@Override
	public boolean handleMessage(final Message msg) {
		if (msg == null){
			return false;
		}
		switch (msg.what) {
		default:
            if (mCyberNative != null){
            	mCyberNative.cyberNativeMainThreadCalled(msg.what, 0);
            }
			return false;
		}
	}

	/**
	 * Both error codes are forwarded, and returning true marks the error as handled, so
	 * MediaPlayer does not follow it with a completion callback.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mCyberNative != null){
        	mCyberNative.cyberNativeMainThreadCalled(what, extra);
        }
		return true;
	}
	
	/**
	 * GL renderer callbacks run on GLSurfaceView's render thread, so the native side gets these
	 * codes on that thread.
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		SdkLog.i(TAG, "onSurfaceCreate");
		if (mCyberNative != null){
			mCyberNative.cyberNativeMainThreadCalled(CYBER_GLRENDER_CREATE, 0);
        }
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// Width goes in the high 16 bits and height in the low 16. For example, 1920x1080 gives
		// 1920<<16 = 125829120, OR 1080 = 125830200. A height above 65535 would spill into the
		// width bits.
		int size = (width << 16) | height;
		
		if (mCyberNative != null){
			mCyberNative.cyberNativeMainThreadCalled(CYBER_GLRENDER_CHANGE, size);
        }
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// With RENDERMODE_WHEN_DIRTY this runs only after a render request, once per request.
		if (mCyberNative != null){			
			mCyberNative.cyberNativeMainThreadCalled(CYBER_GLRENDER_RENDER, 0);
        }
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The SurfaceHolder callbacks send codes 0 and 1; size changes are only logged.
		SdkLog.i(TAG, "SurfaceCreated");
		if (mCyberNative != null){
			mCyberNative.cyberNativeMainThreadCalled(CYBER_SURFACE_CREATE, 0);
    	}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		SdkLog.i(TAG, "SurfaceChanged");
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		SdkLog.i(TAG, "SurfaceDestroyed");
		if (mCyberNative != null){
			mCyberNative.cyberNativeMainThreadCalled(CYBER_SURFACE_DESTROY, 0);
    	}
	}

	/**
	 * 解码器
	 */
	public static enum Decoder{
		
		/**
		 * Each constant's string becomes the plugin name in libCyberPlayer_<name>.so; for example,
		 * HI3716_4_2 loads libCyberPlayer_hi3716_4.2.so, and Cyber_SetDecoder stores it through
		 * toString.
		 */
		MEDIACODEC("mediacodec"),
		OMXAL("omxal"),
		FFMPEG("ffmpeg"),
		HI3719("hi3719"),
		HI3716_4_0("hi3716_4.0"),
		HI3716_4_2("hi3716_4.2"),
		HI3716_4_2V200("hi3716_4.2V200"),
		MTK8658("mtk_8658"),
		MTK8685("mtk_8685"),
		AMLOGIC_DM("amlogic_dm1002"),		

		MSTAR6A801("mstar"),
		HI3751_V800("hi3751_V800"),
		HI3796_MV100("hi3796_MV100"),

		MEDIACODEC_LOWDELAY("mediacodec_lowdelay");
		
		private Decoder(String decoder){
			mDecoder = decoder;
		}
		
		private String mDecoder;
		
		@Override
		public String toString() {

			return mDecoder;
		}
	}
	
	/**
	 * 设备类型
	 */
	public static enum DeviceType {
		/**
		 * The numeric type is what Cyber_DeviceConnect sends to native, for example 5 for a
		 * joystick; toString gives the same number as text.
		 */
		CYBER_DEVICE_TYPE_KEYBOARD(2),
		CYBER_DEVICE_TYPE_MOUSE(4),
		CYBER_DEVICE_TYPE_JOYSTICK(5);
		
		public int type;
		DeviceType(final int type){
			this.type = type;
		}
		
		@Override
		public String toString() {
			return String.valueOf(type);
		}
	}
	
	public static enum FrameType{
		/**
		 * Combined with SignalType in Cyber_SetTerminalParam to choose one of eight terminal type
		 * codes.
		 */
		IFRAME,
		PFRAME,
		IFRAME_NO_FRAMEEND,
		PFRAME_NO_FRAMEEND
	}
	
	public static enum SignalType{
		TERMINAL_CABLE,
		TERMINAL_IP,
	}
	
	/**
	 * 设置输入流的类型
	 * @param signalType
	 * @param frameType
	 */
	public void Cyber_SetTerminalParam(SignalType signalType, FrameType frameType){
		// Each of the eight signal and frame pairs writes its own fixed terminal type into
		// Setting. A null frameType leaves the setting unchanged, and a null signalType throws
		// NullPointerException from the switch.
		switch (signalType) {
		case TERMINAL_CABLE:
			if (frameType == FrameType.IFRAME){
				mSetting.setTerminalType(285282307);
			} else if (frameType == FrameType.PFRAME){
				mSetting.setTerminalType(285282305);
			} else if (frameType == FrameType.IFRAME_NO_FRAMEEND){
				mSetting.setTerminalType(285282308);
			} else if (frameType == FrameType.PFRAME_NO_FRAMEEND){
				mSetting.setTerminalType(285872134);
			}
			break;
		case TERMINAL_IP:
			if (frameType == FrameType.IFRAME){
				mSetting.setTerminalType(553717763);
			} else if (frameType == FrameType.PFRAME){
				mSetting.setTerminalType(553717761);
			} else if (frameType == FrameType.IFRAME_NO_FRAMEEND){
				mSetting.setTerminalType(553717764);
			} else if (frameType == FrameType.PFRAME_NO_FRAMEEND){
				mSetting.setTerminalType(553717762);
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * 设置解码插件
	 * @param decoder
	 */
	public void Cyber_SetDecoder(Decoder decoder){
		SdkLog.i(TAG, "Cyber_SetDecoder  " + decoder.toString());
		// Only the internal-decoder setup in the init paths reads this, so it affects the next
		// initialisation; stop and finalise reset it to auto.
		mDecoder = decoder.toString();
	}
	
	private int getEncryptMode() {
        InputStream verstream;
        // Reads the integer under the key encryption from the encryption.properties asset, re-read
        // on every start. A missing asset or a non-numeric value gives 0.
        int encryption = 0;
		try {
			verstream = mContext.getAssets().open("encryption.properties");
			if(null != verstream){
        		Properties config = new Properties();
        		config.load(verstream);
        		String encryptionStr = config.getProperty("encryption").trim();
        		encryption = Integer.valueOf(encryptionStr);
        		verstream.close();
        	}
		} catch (IOException e) {
			SdkLog.e(TAG, "encryption IOException, encryption = 0");
		} catch (NumberFormatException e) {
			SdkLog.e(TAG, "encryption NumberFormatException, encryption = 0");
		}
        Log.i(TAG, "encryption : " + encryption);
        return encryption;
    }
	
	/**
	 * Cloud stop play
	 */
	public void Cyber_StopPlay(){
		// Ends the session but keeps the player initialised, so Cyber_StartPlay can run again.
		// Dprotal mode stops the app; otherwise the cloud stream is stopped.
		SdkLog.i(TAG, "Cyber_StopPlay");
		if (mCyberNative != null) {
			mCyberNative.setIsSendTs(true);
			if (isDprotalMode) {
				mCyberNative.cyberStopApp();
			} else {
				mCyberNative.cyberCloudStop();
			}
			if (mDeviceListen != null) {
				mDeviceListen.stop();
			}
			mPlaying = false;
		}
	}
	
	/**
	 * 清理
	 */
	public void Cyber_FinalPlay(){
		// Drops the references to the activity, views and display so that the next init runs the
		// one-time setup again. In Dprotal mode the native session and the singleton survive, and
		// isInit is cleared even when init never ran.
		SdkLog.i(TAG, "Cyber_Final");
		if(isInit){
			sExit = true;
			dismissExceptionHint();
			dismissNormalHint();
			mSurfaceView = null;
			mRootView = null;
			mPlayAcitivity = null;
			mLibPath = null;
			dm = null;
			mVirtualUSBDevice = null;
			mDecoder = "auto";
			if(!isDprotalMode){
				if (mInfoAlertDialog != null && mInfoAlertDialog.isShowing()){
					mInfoAlertDialog.dismiss();
				}
				mCyberNative.cyberExit();
				mCyberPlayer = null;
			}
		} else {
			SdkLog.e(TAG, "not call Cyber_Init");
		}
		isInit = false;
	}
	
	/**
	 * 设置哪些设备的事件不再由SDK收集,传入的设备类型将不由SDK收集并发送至云端
	 * @param deviceType
	 */
	public void Cyber_SetEventCollectBySDK(DeviceType... deviceType) {
		// The flags only go from true to false here, and nothing in this class sets them back to
		// true. The dispatch methods read them at once, while the native side learns them at the
		// next start or Cyber_SetExitCallback.
		for (int i = 0; i<deviceType.length; i++) {
			if (deviceType[i] == DeviceType.CYBER_DEVICE_TYPE_JOYSTICK) {
				IsJoyEventCollect = false;
			}
			else if (deviceType[i] == DeviceType.CYBER_DEVICE_TYPE_KEYBOARD) {
				IsKeyboardEventCollect = false;
			}
			
			else if (deviceType[i] == DeviceType.CYBER_DEVICE_TYPE_MOUSE) {
				IsMouseEventCollect = false;
			}
		}
	}


	/**
	 * 发送遥控键消息
	 * @param keyCode
	 * @param state 0 按下，其他 弹起
	 */
	public void Cyber_RCtoCloud(final int keyCode, final int state) {
		// Callers pass 0 for press but native expects 1 for press, so the state is inverted: 0
		// becomes 1 and any other value becomes 0.
		mCyberNative.onRCToCloud(keyCode, state == 0 ? 1 : 0);
	}

	/**
	 * 发送键盘消息
	 * @param devId
	 * @param keyCode
	 * @param state
	 */
	public void Cyber_KeytoCloud(final int devId, final int keyCode,final int state) {
		// Same inversion as the remote-control call: a caller state of 0 is sent as 1.
		mCyberNative.onKeyToCloud(devId, keyCode, state == 0 ? 1 : 0);
	}

	/**
	 * 摇杆发送键盘消息
	 * @param deviceid
	 * @param keyCode
	 * @param state
	 */
	public void Cyber_JoystickKeyToCloud(final int deviceid, final int keyCode,
			final int state) {
		// Same inversion: a caller state of 0 is sent to native as 1 for press.
		mCyberNative.cloudJoystickKey(deviceid, keyCode, state == 0 ? 1 : 0);
	}
	/**
	 * 发送摇杆消息
	 * @param deviceid
	 * @param X
	 * @param Y
	 * @param Z
	 * @param RX
	 * @param RY
	 * @param RZ
	 * @param hatswitch
	 */
	public void Cyber_JoystickMotionToCloud(final int deviceid, final int X,final int Y, final int Z,
			final int RX, final int RY, final int RZ,final int hatswitch) {
		// Axis and hat values go to native unchanged, with no scaling.
		mCyberNative.cloudJoystickMotion(deviceid, X, Y, Z, RX, RY, RZ,
				hatswitch);
	}

	/**
	 * 发送鼠标移动消息
	 * @param id
	 * @param x
	 * @param y
	 */
	public void Cyber_MouseMoveToCloud(final int id, final int x, final int y) {
		mCyberNative.cloudMouseMove(id, x, y);
	}

	/**
	 * 发送鼠标点击消息
	 * @param id
	 * @param x
	 * @param y
	 * @param button
	 * @param state
	 */
	public void Cyber_MouseClickToCloud(final int id, final int x,
			final int y, final int button, final int state) {
		// Coordinates pass unchanged, unlike the dispatch path, which scales them through
		// KeyConvert; the state is inverted as in the key calls.
		mCyberNative.cloudMouseClick(id, x, y, button, state == 0 ? 1 : 0);
	}

	/**
	 * 发送鼠标滚轮消息
	 * @param id
	 * @param wheel
	 */
	public void Cyber_MouseWheelToCloud(final int id, final int wheel) {
		mCyberNative.cloudMouseWheel(id, wheel);
	}
	
	/**
	 * 发送输入设备连接消息
	 * @param devID
	 */
	public void Cyber_DeviceConnect(int devID, DeviceType deviceType) {
		mCyberNative.deviceConnect(devID, deviceType.type);
	}
	
	/**
	 * 发送输入设备断开消息
	 * @param devID
	 */
	public void Cyber_DeviceDisconnect(int devID) {
		mCyberNative.deviceDisConnect(devID);
	}
	
	/**
	 * 上传自定义数据
	 * @param data
	 */
	public void Cyber_UploadCustomData(String data) {
		mCyberNative.uploadCustomData(data);
	}
	 	
	/**
	 * hid设备连接
	 * @param devInfo
	 */
	public void Cyber_HidConnect(Hid devInfo){
		mCyberNative.cloudHidConnect(devInfo);
		SdkLog.i(TAG, "Cyber_HidConnect");
	}
	
	/**
	 * hid设备断开
	 * @param devInfo
	 */
	public void Cyber_HidDisconnect(Hid devInfo){
		mCyberNative.cloudHidDisconnect(devInfo);
		SdkLog.i(TAG, "Cyber_HidDisconnect");
	}
	
	/**
	 * hid数据
	 * @param devReport
	 */
	
	public void Cyber_HidReport(Hid devReport){
		mCyberNative.cloudHidReport(devReport);
		SdkLog.i(TAG, "Cyber_HidReport");
	}
	
	public void Cyber_SetIsWinsend(boolean isWinsend){
		mCyberNative.setIsWinsend(isWinsend);
		SdkLog.i(TAG, "Cyber_SetIsWinsend");
	}
	
	public void Cyber_SetMessageCallback(CyberPlayerMessageCallback messageCallback){
		if (mCyberNative != null){
			mCyberNative.setMessageCallback(messageCallback);
		}
	}
	
	/**
	 * 设置应用配置服务器地址Callback
	 * 
	 * @value 根据CyberAppServerAddressNotify去实现
	 * 
	 */
	public void Cyber_SetAppServerAddressCallback(CyberAppServerAddressNotify appServerAddressNotify){
		if (mCyberNative != null){
			mCyberNative.setAppServerAddressCallback(appServerAddressNotify);
		}
	}
	
	/**
	 * button click process
	 * @param button 1:confirm 2:cancel
	 */
	public void Cyber_CloudButtonClick(int button){
		String content = null;
		// Button 1 sends the Confirm control string, and any other value sends Cancel.
		if(1 == button){
			content = "{\"scene_code\":\"0x6001\",\"content_code\":\"Confirm\",\"prompt_code\":\"\",\"action\":\"Press\",\"ext_info\":\"确定\"}";
		} else{
			content = "{\"scene_code\":\"0x6001\",\"content_code\":\"Cancel\",\"prompt_code\":\"\",\"action\":\"Press\",\"ext_info\":\"取消\"}";
		}
		
		Cyber_Control(content);
	}
	
	/**
	 * Control
	 * cyber controller,test use
	 * @param control
	 * @return int
	 */
	public int Cyber_Control(String control){
		// Returns 0 only when native returns 0. A missing native wrapper, any other native result,
		// or a JsonSyntaxException (ctrl stays -1) all give 1.
		if (null == mCyberNative) {
			return 1;
		}
		int ctrl = -1;
		try {
			SdkLog.i(TAG, "test control native.control start  :" + control);
			ctrl = mCyberNative.Control(control);
			SdkLog.i(TAG, "test control native.control end :" + ctrl);
		} catch (JsonSyntaxException e) {
			SdkLog.i(TAG, "JsonSyntaxException");
			e.printStackTrace();
		}
		if (ctrl == 0) {
			return 0;
		}
		
		return 1;
	}
	
	/**
	 * 设置点击云端退出的回调
	 */
	public void Cyber_SetExitCallback(){
		// Besides registering the exit callback, reapplies the terminal type, the encryption mode
		// and the collect flags, and restarts device listening the way a start does.
		mCyberNative.SetExitCallback();
		int terminalType = mSetting.getTerminalType();
		mCyberNative.setTerminalType(terminalType);
		mCyberNative.setEncryptMode(getEncryptMode());
		mCyberNative.setIsListenDeviceType(IsJoyEventCollect, IsKeyboardEventCollect, IsMouseEventCollect);
		if(IsJoyEventCollect || IsMouseEventCollect || IsKeyboardEventCollect) {
			if (mDeviceListen != null) {
				mDeviceListen.stop();
			}
			mDeviceListen = new DeviceListen();
			mDeviceListen.setListener(mCyberNative);
			mDeviceListen.startListen();
		}
		SdkLog.e(TAG,"VirtualUSBDevice handle="+VirtualUSBDevice.virvuralUSBDeviceHandle);
	}
	
	/**
	 * 发送虚拟USB Windows Connect数据
	 */
	public void Cyber_VirtualUSBDeviceConnect(){
		if (mCyberNative != null && mVirtualUSBDevice != null){
			byte[] connectData = mVirtualUSBDevice.getVirtualUSBDeviceConnectData();
			StringBuffer sb = new StringBuffer("0x");
		    // Each byte is masked to 0 to 255 and padded to two hex digits, so bytes {7, -5}
		    // become 0x07fb in ext_info.
		    for (int i = 0; i < connectData.length; i++) {
				String hex = Integer.toHexString(connectData[i] & 0xFF);
				if (hex.length() < 2) {
					hex = "0" + hex;
				}
				sb.append(hex);
			}
		    String data = "{\"scene_code\":\"0x6001\",\"content_code\":\"Cloud_DeviceConnect\",\"prompt_code\":\"\",\"action\":\"\",\"ext_info\":\"" 
		    				+ sb.toString() + "\"}";
		    // Unlike Cyber_Control, this ignores the native result.
		    mCyberNative.Control(data);
		    SdkLog.e(TAG, "VirtualUSBDevice handle=" + VirtualUSBDevice.virvuralUSBDeviceHandle);
		    SdkLog.e(TAG, "VirtualUSBDevice handle=" + Arrays.toString(connectData));
		} else {
			SdkLog.e(TAG, "VirtualUSBDevice is null");
		}	
	}
	
	/**
	 * 发送虚拟USB Windows Disconnect数据
	 */
	public void Cyber_VirtualUSBDeviceDisConnect(){
		if (mCyberNative != null && mVirtualUSBDevice != null){
			// Same hex encoding as the connect packet, under the content code
			// Cloud_DeviceDisconnect.
			byte[] disconnectData = mVirtualUSBDevice.getVirtualUSBDeviceDisconnect();
			StringBuffer sb = new StringBuffer("0x");
		    for (int i = 0; i < disconnectData.length; i++) {
				String hex = Integer.toHexString(disconnectData[i] & 0xFF);
				if (hex.length() < 2) {
					hex = "0" + hex;
				}
				sb.append(hex);
			}
		    String data = "{\"scene_code\":\"0x6001\",\"content_code\":\"Cloud_DeviceDisconnect\",\"prompt_code\":\"\",\"action\":\"\",\"ext_info\":\"" 
		    				+ sb.toString() + "\"}";
		    mCyberNative.Control(data);
		} else {
			SdkLog.e(TAG, "VirtualUSBDevice is null");
		}
	}

	
	/**
	 * 发送HID Report数据
	 * @param hidData HID数据
	 */
	public void Cyber_VirtualUSBDeviceReport(byte[] hidData){

		if (mCyberNative != null && mVirtualUSBDevice != null){
			// The packet is built from the caller's HID bytes and then hex-encoded under
			// Cloud_DeviceInput.
			byte[] sendData = mVirtualUSBDevice.getHidReportData(hidData);
			StringBuffer sb = new StringBuffer("0x");
		    for (int i = 0; i < sendData.length; i++) {
				String hex = Integer.toHexString(sendData[i] & 0xFF);
				if (hex.length() < 2) {
					hex = "0" + hex;
				}
				sb.append(hex);
			}
		    String data = "{\"scene_code\":\"0x6001\",\"content_code\":\"Cloud_DeviceInput\",\"prompt_code\":\"\",\"action\":\"\",\"ext_info\":\"" 
		    				+ sb.toString() + "\"}";
		    mCyberNative.Control(data);
		} else {
			SdkLog.e(TAG, "VirtualUSBDevice is null");
		}
	}
	
	/**
	 * 设置虚拟USB数据接收回调
	 * @param virtualAcitonCallback 带入回调函数的对象
	 */
	public void Cyber_VirtualSetAcitonCallback(VirtualAcitonCallback virtualAcitonCallback){
		if (mCyberNative != null){
			mCyberNative.setVirtualAcitonCallback(virtualAcitonCallback);
		} else {
			SdkLog.e(TAG, "VirtualUSBDevice is null");
		}
	}
	
	/**
	 * 忽略设备过滤
	 * @param descriptors 设置对应移动端设备的设备描述符
	 */
	public void Cyber_SetIgnoreDeviceDescriptor(String... descriptors){
		mCyberNative.setIgnoreDeviceDescriptors(descriptors);
	}
	
	/**
	 * 忽略通用键盘鼠标过滤
	 * @param dids 设置对应移动端设备的设备ID
	 */
	public void Cyber_SetIgnoreDeviceID(int... dids){
		mCyberNative.setIgnoreDeviceIDs(dids);
	}
	
	/**
	 * cyber打印日志等级
	 */
	public  void Cyber_SetLogLevel(int logLevel){
		if (mCyberNative != null){
			mCyberNative.setLogLevel(logLevel);
		}
	}

	/**
	 * cyberCloud库打印日志等级
	 */
	public void Cyber_SetCloudLibLogLevel(int logLevel){
		if(null != mCyberNative){
			mCyberNative.setCloudLibLogLevel(logLevel);
		}
	}
	
	/**
	 * 显示普通提示
	 * @param text
	 */
	private void showNormalHint(String text) {
		// A hint that is already showing only gets new text. Otherwise a bold white TextView, at
		// most half the screen wide, is shown centred in a non-focusable popup on grey with alpha
		// 150 of 255, so key events keep reaching the activity.
		if(mRootView == null){
			SdkLog.e(TAG, "mRootView is null");
			return;
		}

		try {
			if(window != null && window.isShowing() && contentView != null){
				contentView.setText(text);
				SdkLog.i(TAG, "NormalHint if  msg " + text);
			}else {
				SdkLog.i(TAG, "NormalHint else msg " + text);
				ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				contentView = new TextView(mPlayAcitivity);
				contentView.setMaxWidth(mPlayAcitivity.getWindowManager().getDefaultDisplay().getWidth() / 2);
				contentView.setLayoutParams(layoutParams);
				contentView.setPadding(15, 5, 15, 5);
				contentView.setTextSize(18);
				contentView.setTextColor(Color.WHITE);
				contentView.setText(text);
				contentView.setTypeface(Typeface.DEFAULT_BOLD);
				window = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				ColorDrawable colorDrawable = new ColorDrawable(Color.GRAY);
				colorDrawable.setAlpha(150);
				window.setBackgroundDrawable(colorDrawable);
				window.setFocusable(false);
				window.showAtLocation(mRootView, Gravity.CENTER_HORIZONTAL|Gravity.CENTER, 0, 0);
			}
		}catch (Exception e) {
			SdkLog.i(TAG, "showNormalHint activity is not focus");
			e.printStackTrace();
		}
		
	}

	private void dismissNormalHint() {
		try {
			if (window != null && window.isShowing()) {
				window.dismiss();
			}
		}catch (Exception e) {
			SdkLog.i(TAG, "dismissNormalHint activity is not focus");
			e.printStackTrace();
		}
		
	}


	private void showExceptionHint(String text) {
		// Works like showNormalHint but uses its own window, anchored at the top and 40 px down,
		// so a normal hint and an exception hint can show at the same time.
		if(mRootView == null){
			SdkLog.e(TAG, "mRootView is null");
			return;
		}

		try {
			if(exceptionWindow != null && exceptionWindow.isShowing() && exceptionContentView != null){
				exceptionContentView.setText(text);
				SdkLog.i(TAG, "ExceptionHint if msg " + text);
			}else {
				SdkLog.i(TAG, "ExceptionHint else msg " + text);
				ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				exceptionContentView = new TextView(mPlayAcitivity);
				exceptionContentView.setMaxWidth(mPlayAcitivity.getWindowManager().getDefaultDisplay().getWidth() / 2);
				exceptionContentView.setLayoutParams(layoutParams);
				exceptionContentView.setPadding(15, 5, 15, 5);
				exceptionContentView.setTextSize(18);
				exceptionContentView.setText(text);
				exceptionContentView.setTextColor(Color.WHITE);
				exceptionContentView.setTypeface(Typeface.DEFAULT_BOLD);
				exceptionWindow = new PopupWindow(exceptionContentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				ColorDrawable colorDrawable = new ColorDrawable(Color.GRAY);
				colorDrawable.setAlpha(150);
				exceptionWindow.setBackgroundDrawable(colorDrawable);
				exceptionWindow.setFocusable(false);
				exceptionWindow.showAtLocation(mRootView, Gravity.TOP, 0, 40);
			}
		}catch (Exception e) {
			SdkLog.i(TAG, "showExceptionHint activity is not focus");
			e.printStackTrace();
		}
		
	}

	private void dismissExceptionHint() {
		try {
			if (exceptionWindow != null && exceptionWindow.isShowing())
				exceptionWindow.dismiss();
		}catch (Exception e) {
			SdkLog.i(TAG, "dismissExceptionHint activity is not focus");
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 显示之前被挂起的对话框
	 */
	
	public void showDialog(){
		// btnNum is -1 unless a request is held back by isUpdateDialogShow; it is shown once.
		if(mRootView == null){
			SdkLog.e(TAG, "mRootView is null");
			return;
		}
		if(btnNum != -1){
			// Cleared first: a request made while the update still shows is held back again.
			int heldBtnNum = btnNum;
			btnNum = -1;
			showDialog(heldBtnNum, title, message, this, btnText);
		}
	}
	
	/**
	 * 处理服务端dialob显示
	 * @param btnNum		0:loading  1:确定  2:确定取消
	 * @param title
	 * @param message
	 */
	private void showDialog(int btnNum, String title, String message, final DialogInterface.OnClickListener listener,String... btn) {
		SdkLog.i(TAG, "showDialog");
		// A finishing activity drops the request completely; it is not even held.
		if (mPlayAcitivity.isFinishing()){
			return;
		}
		
		// Only the latest held request survives, because each one overwrites the last.
		if (isUpdateDialogShow){
			this.btnNum = btnNum;
			this.title = title;
			this.message = message;
			this.btnText = btn;
			return;
		}
		// 0代表loading， 需要特殊处理
		if (btnNum == 0){
			// An existing spinner that is still showing has its title and message changed in
			// place; otherwise a new non-cancelable spinner is shown.
			if (mInfoAlertDialog != null && mInfoAlertDialog.isShowing()){
				mInfoAlertDialog.setTitle(title);
				mInfoAlertDialog.setMessage(message);
			} else {
				mInfoAlertDialog = new ProgressDialog(mPlayAcitivity);
				mInfoAlertDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);//设置风格为圆形进度条
				mInfoAlertDialog.setTitle(title);
				mInfoAlertDialog.setMessage(message);
				mInfoAlertDialog.setIndeterminate(false);//设置进度条是否为不明确
				mInfoAlertDialog.setCancelable(false);
				mInfoAlertDialog.show();
			}
		} else {

			AlertDialog.Builder build = new AlertDialog.Builder(mPlayAcitivity);
			build.setCancelable(false);
			build.setTitle(title);
			build.setMessage(message);
			// The cases fall through: 3 adds neutral, negative and positive buttons, 2 adds
			// negative and positive, and 1 adds positive only; any other count adds no buttons.
			switch (btnNum){
			// 标志多少个按钮
			case 3:
				build.setNeutralButton(btn[2],listener);
			case 2:
				build.setNegativeButton(btn[1],listener);
			case 1:
				build.setPositiveButton(btn[0], listener);
				break;
			}
		    AlertDialog dialog = build.create();
		    dialog.show();
		    WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
		    // Moves the window by -500 on y from its gravity position.
		    layoutParams.y = -500;
		    dialog.getWindow().setAttributes(layoutParams);
		}
	}

	/**
	 * Dismisses first, then reports negative as Cancel and positive as Confirm to the cloud; a
	 * neutral press only dismisses.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		switch (which) {
		case AlertDialog.BUTTON_NEGATIVE:
			Cyber_CloudButtonClick(2);
			break;
		case AlertDialog.BUTTON_POSITIVE:
			Cyber_CloudButtonClick(1);
			break;
		}
	}

	public void Cyber_setOutDecoder(DecoderInterface decoderInterface){
		// Replaces the demoDecoder that the constructor installed.
		isOutDecoder = true;
		if (mCyberNative != null) {
			mCyberNative.setDecoderInterface(decoderInterface);
		}
	}

	public void Cyber_setOutDevice(VRDeviceInterface deviceInterface){
		if (mCyberNative != null) {
			mCyberNative.setVRDeviceInterface(deviceInterface);
		}
	}

	private int videoType = -1;
	private int privDataHlen = 0;
	private int privDataDlen = 0;
	private int privDataSize = 0;
	/**
	 * tmpPosefs takes at most 1024 bytes of private pose data, and temp is a 2 MiB scratch buffer
	 * that each frame is read into.
	 */
	private byte[] tmpPosefs = new byte[1024];
	private byte[] temp = new byte[2097152];
	private boolean isSDK = false;
	/**
	 * Pulls one frame into temp and returns dataLen 0 unless the frame starts 00 00 00 01 1a, has
	 * V and R at bytes 5 and 6 and H at byte 8, and all lengths fit. In that case the video bytes
	 * after the private block go to data and the pose floats go to frameInfo.
	 */
	public CvrBase.FrameInfo Cyber_getEsVideoBuffer(byte[] data ){
		CvrBase.FrameInfo frameInfo = new CvrBase.FrameInfo();
		frameInfo.dataLen = 0;
		int videoBufferSize = mCyberNative.getEsVideoBuffer(temp);
		if (videoBufferSize > 0){
			if(temp[0] == 0 && temp[1] == 0 && temp[2] == 0 && temp[3] == 1 && temp[4] == 0x1a){
				if(temp[5] == 'V' && temp[6] == 'R' && temp[8] == 'H' ){
					// 私有数据头: 起始码 0 0 0 1, 类型 0x1a, 标识 'V' 'R',
					// 第9~12字节为小端长度, 其后为姿态数据, 再之后为视频码流
					SdkLog.d("mediacodecDump","is hw enc");
					privDataHlen = 5;
					// Example: if bytes 9 to 12 are 24 00 00 00, the length is 36, plus 4 gives
					// privDataDlen 40 and a private block of 5 + 40 = 45 bytes, so the video
					// starts at temp[45]. If the top byte has its high bit set, the int is
					// negative and the < 4 check rejects it.
					privDataDlen = (temp[9] & 0xFF);
					privDataDlen |= ((temp[10] << 8) & 0xFF00);
					privDataDlen |= ((temp[11] << 16) & 0xFF0000);
					privDataDlen |= ((temp[12] << 24) & 0xFF000000);
					privDataDlen += 4;
					if (privDataDlen < 4 || privDataDlen > tmpPosefs.length) {
						SdkLog.e(TAG, "invalid private data length: " + privDataDlen);
						return frameInfo;
					}
					privDataSize = privDataHlen+privDataDlen;
					if (videoBufferSize > temp.length || privDataSize > videoBufferSize
							|| data == null || videoBufferSize - privDataSize > data.length) {
						SdkLog.e(TAG, "invalid video buffer length: " + videoBufferSize);
						return frameInfo;
					}
					// The copy starts at temp[5], so tmpPosefs[4..7] holds the length bytes and
					// tmpPosefs[12] matches temp[17]. That is the first of seven floats:
					// orientation x, y, z and w, then position x, y and z, ending at
					// tmpPosefs[39].
					System.arraycopy(temp,privDataHlen,tmpPosefs,0,privDataDlen);
					System.arraycopy(temp,privDataSize,data, 0,videoBufferSize-privDataSize);
					int byteIndex = 12;
					frameInfo.framePose.orientation.x = SysUtils.byte2float(tmpPosefs, byteIndex);
					byteIndex += 4;
					frameInfo.framePose.orientation.y = SysUtils.byte2float(tmpPosefs, byteIndex);
					byteIndex += 4;
					frameInfo.framePose.orientation.z = SysUtils.byte2float(tmpPosefs, byteIndex);
					byteIndex += 4;
					frameInfo.framePose.orientation.w = SysUtils.byte2float(tmpPosefs, byteIndex);
					byteIndex += 4;
					frameInfo.framePose.position.x = SysUtils.byte2float(tmpPosefs, byteIndex);
					byteIndex += 4;
					frameInfo.framePose.position.y = SysUtils.byte2float(tmpPosefs, byteIndex);
					byteIndex += 4;
					frameInfo.framePose.position.z = SysUtils.byte2float(tmpPosefs, byteIndex);
					byteIndex += 4;

					// dataLen counts only the video bytes written to data; for example, a
					// 1000-byte buffer gives 1000 - 45 = 955.
					frameInfo.dataLen = videoBufferSize-privDataSize;
				}
			}else{
				// Only frames without the start code and 0x1a are logged here; frames that have
				// them but lack the VR tag return dataLen 0 silently.
				SdkLog.e(TAG,"incomplete h264 frame!!!");
			}
		}
		return  frameInfo;
	}

	public int Cyber_getEsVideoBufferEx(byte[] data ){
		// Copies the native buffer straight into data, with no header parsing and no length
		// checks.
		return 	mCyberNative.getEsVideoBuffer(data);
	}

	public void Cyber_getEsVideoFrameSize(int[] size){
		mCyberNative.getEsVideoFrameSize(size);
		// size needs at least two entries, because both are read for the log after native fills
		// them.
		SdkLog.d(TAG,"Video Frame size "+size[0]+" "+size[1]);
	}

	public int Cyber_getEsAudioBuffer(byte[] data){
		if(mCyberNative != null)
			return mCyberNative.getEsAudioBuffer(data);
		else
			return 0;
	}

	/**
	 * 设置外层状态
	 * @param key
	 * @param value
	 */
	public void Cyber_setExternalStatus(String key, String value){
		// update true holds server dialogs, and any other value releases them and replays the held
		// one. For decoderStatus, 0 passes 0 and any other value passes 1. A terminalType value
		// that is not an integer is logged and ignored, and unknown keys do nothing.
		if (key.equals("update")){
			if (value.equals("true")){
				isUpdateDialogShow = true;
			} else {
				isUpdateDialogShow = false;
				showDialog();
			}
		} else if (key.equals("startUSBACQ")){
			mCyberNative.setStartUSBHIDACQ();
		} else if (key.equals("decoderStatus")){
			if (value.equals("0")){
				mCyberNative.setDecoderStatus(0);
			} else {
				mCyberNative.setDecoderStatus(1);
			}
		} else if (key.equals("terminalType")){
			try {
				mSetting.setTerminalType(Integer.valueOf(value));
			} catch (NumberFormatException e) {
				SdkLog.e(TAG, "Cyber_setExternalStatus,setTerminalType value NumberFormatException");
				e.printStackTrace();
			}
		}
	}

	@Override
	public void normalHint(int code, int action, final String message,
			int duration, String errCode) {
		SdkLog.i(TAG, "normalHint  " + Integer.toHexString(code) + "  " + message);
		// Portal switch codes produce no popup at all.
		if(code == CONTENT_CODE_PORTAL2GAME || code == CONTENT_CODE_GAME2PORTAL){

			return;
		}
		if (action == ACTION_SHOW){
			// An errCode of 0 shows the bare message; any other code is appended in brackets, so
			// the message Timeout with errCode 12 shows Timeout[12].
			if (errCode.equals("0")) {
				showNormalHint(message);
			} else {
				showNormalHint(message+"["+errCode+"]");
			}
		} else {
			dismissNormalHint();
		}
		

	}


	@Override
	public void exceptionHint(int code, int action,final String message, String errCode) {
		SdkLog.i(TAG, "exceptionHint");
		if (action == ACTION_SHOW){
			// Exception hints always carry the code in brackets, even when it is 0.
			showExceptionHint(message+ "["+errCode+"]");
		} else {
			dismissExceptionHint();
		}
		
		SdkLog.i(TAG, "exceptionHint  " + Integer.toHexString(code) + "  " + message);
	}

	@Override
	public void clearScreen() {
		// Removes the spinner and both popups. AlertDialogs built by showDialog are not kept in a
		// field, so they stay open.
		SdkLog.i(TAG, "clearScreen");
		if (mInfoAlertDialog != null && mInfoAlertDialog.isShowing()){
			mInfoAlertDialog.dismiss();
		}
		dismissNormalHint();
		dismissExceptionHint();
	}


	@Override
	public void alertDialog(int code, int button,final String message, String ext) {
		SdkLog.i(TAG, "alertDialog  " + Integer.toHexString(code));
		// button 1 shows one OK button with ext appended in brackets. Other values pass two
		// labels, and 0 shows the spinner instead.
		if (button == 1){
			showDialog(button, "提示信息", message + "[" + ext + "]", this, "确定");
		} else {
			showDialog(button, "提示信息", message, this, "确定", "取消");
		}
	}
	
	public Context getContext() {
		return mContext;
	}
	
	/**
	 *  一次性完成所有设置Start
	 * @param activity
	 * @param rootView
	 * @param url you must pass in rtsp url
	 *           rtsp url included account
	 *           like this :rtsp://203.0.113.10:8083/account=abc,password=abc,type=1,priority=2,domain=domain
	 * @return cyberStart的返回值
	 */
	public int Cyber_Start(Activity activity, final ViewGroup rootView, String url){
		// Sets up and starts in one call, but only when not yet initialised; if already
		// initialised it returns 0 without starting. Unlike Cyber_InitPlay, it stores rootView,
		// which enables hints and dialogs, and it fills an unset terminal type for every internal
		// decoder. Returns cyberStart's result.
		SdkLog.i(TAG, "Cyber_Start");
		int ret = 0;
		if (!isInit){
			sExit = false;
			mPlayAcitivity = activity;
			mRootView = rootView;
			SdkLog.i(TAG, mRootView + "");
			mLibPath = "/data/data/" + activity.getPackageName();
			dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			mVirtualUSBDevice = new VirtualUSBDevice();
			SdkLog.i(TAG, "Cloud Lib Version : " + CyberNative.getCloudLibVersion());

			String sdk_version = "Unkonw";
			InputStream verstream;
			try {
				verstream = mContext.getAssets().open("cyberott_version.properties");
				if (null != verstream) {
					Properties config = new Properties();
					config.load(verstream);
					sdk_version = config.getProperty("CYBTEROTT_VER").trim();
					verstream.close();
				}
			} catch (IOException e) {
				SdkLog.e(TAG, "Loading version IOException, sdk_version = Unkonw");
			}

			SdkLog.i(TAG, "SDK Version : " + sdk_version);
			mCyberNative.cyberSetup(mContext, dm.widthPixels, dm.heightPixels);
			KeyConvert.initMouse(dm.widthPixels, dm.heightPixels);
			if (!isOutDecoder){
				SdkLog.i(TAG, "decoder from setting="+mDecoder);
				if(mDecoder.compareToIgnoreCase("auto") == 0){
					mDecoder =mSetting.autoDecoder();
					SdkLog.i(TAG, "AutoDecoder="+mDecoder);
				}
				mSetting.loadDependLibs(mDecoder);
				if(mCyberNative.cyberNativeLoadDecoder("libCyberPlayer_" + mDecoder + ".so", mLibPath, dm.widthPixels, dm.heightPixels) == 0){
					SdkLog.i(TAG, "LoadDecoder -> " +mDecoder + " error, mDecoder = ffmpeg");
					mDecoder =  "ffmpeg";
					if(mCyberNative.cyberNativeLoadDecoder("libCyberPlayer_" + mDecoder + ".so", mLibPath, dm.widthPixels, dm.heightPixels) == 0){
						ret = 1;
					}
				}

				if(mDecoder.equals( "ffmpeg")){
					if (mSetting.getTerminalType() == -1){
						mSetting.setTerminalType(553717765);
					}
					
					mSurfaceView = new GLSurfaceView(activity);
					((GLSurfaceView) mSurfaceView).setEGLContextClientVersion(2);
					((GLSurfaceView) mSurfaceView).setRenderer(this);
					((GLSurfaceView) mSurfaceView).setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
				} else {
					if (mSetting.getTerminalType() == -1){
						if(mDecoder.equals( "amlogic_dm1002")){
							mSetting.setTerminalType(553717763);
						} else {
							mSetting.setTerminalType(553717761);
						}
					}
				}
				mCyberNative.cyberNativeInit(mPlayAcitivity);
			} else {
				// With an external decoder, the terminal type already stored in Setting is used as
				// it is.
				SdkLog.e(TAG, "is out Decoder");
			}


			SdkLog.i(TAG, "++++++" + mDecoder);
			mHandler = new Handler(this);
			mCyberNative.cyberCloudInit();

			int terminalType = mSetting.getTerminalType();
			int encryptMode = getEncryptMode();
			SdkLog.i(TAG, "encryptMode="+encryptMode);
			mCyberNative.setEncryptMode(encryptMode);
			SdkLog.i(TAG, "terminalType="+terminalType);
			ret = mCyberNative.cyberStart(terminalType, url);
			mCyberNative.setIsListenDeviceType(IsJoyEventCollect, IsKeyboardEventCollect, IsMouseEventCollect);
			if(IsJoyEventCollect || IsMouseEventCollect || IsKeyboardEventCollect) {

				if (mDeviceListen != null) {
					mDeviceListen.stop();
				}
				mDeviceListen = new DeviceListen();
				mDeviceListen.setListener(mCyberNative);
				mDeviceListen.startListen();
			}
			SdkLog.e(TAG,"VirtualUSBDevice handle="+VirtualUSBDevice.virvuralUSBDeviceHandle);
			isInit = true;
		}
		return ret;
	}
	
	/**
	 *  Cloud stop play
	 */
	public void Cyber_Stop(){
		// Full teardown: stops listening and the stream, releases the UI and activity references,
		// exits native and drops the singleton whatever the Dprotal mode, so the instance must be
		// fetched again afterwards.
		SdkLog.i(TAG, "Cyber_Stop");
		if (isInit){
			if (mCyberNative != null) {
				if(mDeviceListen != null) {
					mDeviceListen.stop();
				}
				mCyberNative.cyberCloudStop();
				mPlaying = false;
			}
			sExit = true;
			dismissExceptionHint();
			dismissNormalHint();
			mSurfaceView = null;
			mRootView = null;
			mPlayAcitivity = null;
			mLibPath = null;
			dm = null;
			mVirtualUSBDevice = null;
			mDecoder = "auto";
			if (mInfoAlertDialog != null && mInfoAlertDialog.isShowing()){
				mInfoAlertDialog.dismiss();
			}
			mCyberNative.cyberExit();
			mCyberPlayer = null;
		} else {
			SdkLog.e(TAG, "not call Cyber_Init");
		}
		isInit = false;
	}

	/**
	 * 隐藏弹框
	 * @param hintNotifyListener
	 */
	public void Cyber_setHintNotify(HintNotifyCallback hintNotifyListener){

		this._hintNotify = hintNotifyListener;
	}

	public void hideNotify(){

		// Forwards only when a listener has been set through Cyber_setHintNotify.
		if(null != _hintNotify){
			_hintNotify.hideNotify();
		}
	}
	
	public void isUploadAction(int id){
		mCyberNative.SetUploadActionStatus(id);
	}

	/**
	 * 设置hid output 监听
	 * @param l
	 */
	public void setHidOutputListener(CyberHidOutputListener l){
		mCyberNative.setCyberHidOutputListener(l);
	}

}
