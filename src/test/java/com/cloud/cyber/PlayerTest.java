/*
 * Runs the player's session life cycle against the recording native shadow. It covers init with
 * and without a terminal code, start and stop by URL or by portal login, and one-shot start and
 * stop on a root view. It also covers settings passed in through terminal parameters, external
 * status, control JSON and log levels. Each test compares the ordered native calls in sent, plus
 * status or login callbacks where they are set. Finalising after a URL start replaces the
 * singleton, while under a portal login it is kept until logout.
 */
package com.cloud.cyber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.Log;
import android.view.InputDevice;
import android.widget.FrameLayout;

import com.cloud.cyber.callback.PlayStatusNotify;
import com.cloud.cyber.jni.ShadowCyberNative;
import com.cloud.cyber.utils.SdkLog;
import com.cloud.cyber.vr.CvrPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The session: init, start and stop by URL or by portal login, settings told, log levels. */
public class PlayerTest extends CyberTestBase {
    /**
     * Status callbacks collected as "op msg".
     */
    private final List<String> statuses = new ArrayList<>();
    private final PlayStatusNotify statusNotify = (op, msg) -> statuses.add(op + " " + msg);

    @Test
    public void initWithTerminalCodeThenAgain() {
        // The singleton getter returns the base's player even when given a null activity.
        assertSame(player, CyberPlayer.Cyber_getCyberPlayerInstance(null));
        player.Cyber_SetUp(activity);
        // The first init after SetUp reports the view size in cyberSetup, then initialises the
        // cloud and turns on timestamp sending.
        assertEquals(0, player.Cyber_InitPlay(activity, TERMINAL));
        assertEquals(TERMINAL, Setting.getSetting(null).getTerminalType());
        assertEquals(Arrays.asList("cyberSetup 320 470", "cyberCloudInit", "setIsSendTs true"), sent);
        sent.clear();
        // A second init neither repeats the setup nor changes the stored terminal type.
        assertEquals(0, player.Cyber_InitPlay(activity, 1));
        assertEquals(Arrays.asList("cyberCloudInit", "setIsSendTs true"), sent);
        assertEquals(TERMINAL, Setting.getSetting(null).getTerminalType());
    }

    @Test
    public void initWithoutTerminalCode() {
        // A null activity makes init fail with -1. Without a terminal code the stored type is 0.
        assertEquals(-1, player.Cyber_InitPlay(null));
        assertEquals(0, player.Cyber_InitPlay(activity));
        assertEquals(0, Setting.getSetting(null).getTerminalType());
    }

    @Test
    public void startAndStopByUrl() {
        player.Cyber_SetPlayStatusSyncInterface(statusNotify);
        player.Cyber_InitPlay(activity, TERMINAL);
        sent.clear();
        assertEquals(0, player.Cyber_StartPlay(URL));
        // A URL start sends the encryption mode first, then starts with the terminal type and the
        // URL.
        assertEquals(Arrays.asList("setEncryptMode 0", "cyberStart " + TERMINAL + " " + URL), sent);
        player.Cyber_StopPlay();
        player.Cyber_FinalPlay();
        assertTrue(sent.containsAll(Arrays.asList("cyberCloudStop", "cyberExit")));
        // The status listener heard the start, with the URL, and then the exit.
        assertEquals(Arrays.asList(PlayStatusNotify.START_SUCCESS + " " + URL, PlayStatusNotify.EXIT_NOTIFY + " exit"), statuses);
        // After FinalPlay the getter hands out a new instance.
        assertNotSame(player, CyberPlayer.Cyber_getCyberPlayerInstance(activity));
    }

    @Test
    public void startRefusedForUrlNotRtsp() {
        player.Cyber_InitPlay(activity, TERMINAL);
        // An http URL is refused. Direct sends still work afterwards, and a key event with no
        // device is consumed without a send.
        assertTrue(player.Cyber_StartPlay("http://127.0.0.1/game") != 0);
        sent.clear();
        player.Cyber_RCtoCloud(19, 0);
        assertTrue(player.Cyber_dispatchKeyEvent(key(0, 19, null, 0)));
        assertEquals(Arrays.asList("onRCToCloud 19 1"), sent);
    }

    @Test
    public void oneShotStartWithRootViewAndFullStop() {
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        assertEquals(0, player.Cyber_Start(activity, root, URL));
        // Without a terminal code, Cyber_Start passes -1.
        assertTrue(sent.containsAll(Arrays.asList("cyberSetup 320 470", "cyberCloudInit", "cyberStart -1 " + URL)));
        sent.clear();
        // A second Cyber_Start while running returns 0 and sends nothing.
        assertEquals(0, player.Cyber_Start(activity, root, "rtsp://127.0.0.1/other"));
        assertTrue(sent.isEmpty());
        player.Cyber_Stop();
        assertEquals(Arrays.asList("cyberCloudStop", "cyberExit"), sent);
        assertNotSame(player, CyberPlayer.Cyber_getCyberPlayerInstance(activity));
    }

    @Test
    public void portalLoginStartAppLogout() throws InterruptedException {
        List<Integer> logins = new ArrayList<>();
        player.Cyber_SetLoginStatusListener(logins::add);
        player.Cyber_InitPlay(activity, TERMINAL);
        // The empty login text fails and "user=abc" succeeds, reported to the listener in that
        // order.
        player.Cyber_Login("");
        player.Cyber_Login("user=abc");
        assertEquals(Arrays.asList(CyberPlayer.LoginStatusListener.LOGIN_FAIL, CyberPlayer.LoginStatusListener.LOGIN_SUCCEED), logins);
        addDevice(2, "keyboard", InputDevice.SOURCE_KEYBOARD, true);
        sent.clear();
        // The game id is the number after the first '=', and the whole text goes out with it.
        assertEquals(0, player.Cyber_StartPlay("privateGameId=876876=876876&uid=xxx"));
        assertEquals("cyberStartApp 876876 privateGameId=876876=876876&uid=xxx", sent.get(0));
        // The keyboard added before the game is connected once the game is running.
        awaitSent("deviceConnect 2 2");
        player.Cyber_StopPlay();
        sent.clear();
        // a second game on the same login listens to devices again
        assertEquals(0, player.Cyber_StartPlay("privateGameId=90210=90210&uid=xxx"));
        awaitSent("deviceConnect 2 2");
        // A device plugged in during the second game is connected as it arrives.
        addDevice(3, "mouse", InputDevice.SOURCE_MOUSE, true);
        awaitSent("deviceConnect 3 4");
        assertEquals(Arrays.asList("cyberStartApp 90210 privateGameId=90210=90210&uid=xxx", "deviceConnect 2 2",
                "deviceConnect 3 4"), sent);
        player.Cyber_StopPlay();
        player.Cyber_FinalPlay();
        // With a login active, FinalPlay keeps the same instance. Logout then stops the app and
        // exits.
        assertSame(player, CyberPlayer.Cyber_getCyberPlayerInstance(activity));
        player.Cyber_Logout();
        assertTrue(sent.containsAll(Arrays.asList("cyberStopApp", "cyberExit")));
    }

    @Test
    public void portalStartRefusesBadLoginText() {
        player.Cyber_InitPlay(activity, TERMINAL);
        player.Cyber_Login("user=abc");
        sent.clear();
        // A non-numeric game id, text with no '=', and empty text each return 1 without any send.
        assertEquals(1, player.Cyber_StartPlay("privateGameId=abc&uid=xxx"));
        assertEquals(1, player.Cyber_StartPlay("privateGameId"));
        assertEquals(1, player.Cyber_StartPlay(""));
        assertTrue(sent.isEmpty());
    }

    @Test
    public void terminalTypeAndExternalStatus() {
        Setting setting = Setting.getSetting(null);
        // These params set the stored terminal type without any send. A null frame type then
        // leaves it unchanged.
        player.Cyber_SetTerminalParam(CyberPlayer.SignalType.TERMINAL_CABLE, CyberPlayer.FrameType.PFRAME_NO_FRAMEEND);
        assertEquals(285872134, setting.getTerminalType());
        player.Cyber_SetTerminalParam(CyberPlayer.SignalType.TERMINAL_IP, null);
        assertEquals(285872134, setting.getTerminalType());
        // A numeric terminalType status replaces the type, and non-numeric text is ignored.
        player.Cyber_setExternalStatus("terminalType", "553717761");
        player.Cyber_setExternalStatus("terminalType", "ip");
        assertEquals(553717761, setting.getTerminalType());
        // decoderStatus "0" goes out as 0 and "busy" as 1. An unknown key sends nothing.
        player.Cyber_setExternalStatus("decoderStatus", "0");
        player.Cyber_setExternalStatus("decoderStatus", "busy");
        player.Cyber_setExternalStatus("unknown", "1");
        assertEquals(Arrays.asList("setDecoderStatus 0", "setDecoderStatus 1"), sent);
    }

    @Test
    public void controlJsonAndItsErrors() {
        // Fields absent from the JSON go out as null. Cut-off JSON or a missing scene_code returns
        // 1.
        assertEquals(0, player.Cyber_Control("{\"scene_code\":\"0x6001\",\"content_code\":\"Pause\"}"));
        assertEquals("Control 0x6001 Pause null null null", sent.get(0));
        assertEquals(1, player.Cyber_Control("{\"scene_code\":"));
        assertEquals(1, player.Cyber_Control("{\"content_code\":\"Pause\"}"));
    }

    @Test
    public void renderSurfaceErrorAndMainThreadCallsGoNative() {
        player.Cyber_InitPlay(activity, TERMINAL);
        sent.clear();
        // The renderer, surface and error callbacks each forward a code and an argument, in call
        // order. The size change's argument, 125830200, equals 1920 in the upper 16 bits plus
        // 1080.
        player.onSurfaceCreated(null, null);
        player.onSurfaceChanged(null, 1920, 1080);
        player.onDrawFrame(null);
        player.surfaceCreated(null);
        player.surfaceDestroyed(null);
        assertTrue(player.onError(null, 100, 5));
        // cyberCallMainThread posts its code, so it appears only after the main looper is idled.
        player.cyberCallMainThread(42);
        idleMain();
        assertEquals(Arrays.asList("cyberNativeMainThreadCalled 4097 0", "cyberNativeMainThreadCalled 4099 125830200",
                "cyberNativeMainThreadCalled 4098 0", "cyberNativeMainThreadCalled 0 0", "cyberNativeMainThreadCalled 1 0",
                "cyberNativeMainThreadCalled 100 5", "cyberNativeMainThreadCalled 42 0"), sent);
    }

    @Test
    public void appServerAddressExitCallbackAndHideNotify() {
        List<String> heard = new ArrayList<>();
        player.Cyber_SetAppServerAddressCallback(heard::add);
        player.Cyber_setHintNotify(() -> heard.add("hide"));
        // ShadowCyberNative raises the address callback, and hideNotify calls the hint notify.
        ShadowCyberNative.appServerAddress("127.0.0.1:8080");
        player.hideNotify();
        assertEquals(Arrays.asList("127.0.0.1:8080", "hide"), heard);
        // Terminal params send nothing by themselves. The expected list shows the terminal type
        // and encryption mode sent after SetExitCallback's own entry.
        player.Cyber_SetTerminalParam(CyberPlayer.SignalType.TERMINAL_IP, CyberPlayer.FrameType.PFRAME);
        player.Cyber_SetExitCallback();
        assertEquals(Arrays.asList("SetExitCallback", "setTerminalType 553717761", "setEncryptMode 0"), sent);
    }

    @Test
    public void logLevels() {
        // With the SDK level at error, SdkLog drops the info and debug lines. The levels go to
        // native as 6 and 3, which are Android's Log.ERROR and Log.DEBUG values.
        player.Cyber_SetLogLevel(CvrPlayer.LOG_LEVEL_ERROR);
        player.Cyber_SetCloudLibLogLevel(CvrPlayer.LOG_LEVEL_DEBUG);
        ShadowLog.clear();
        SdkLog.i("T", "info");
        SdkLog.d("T", "debug");
        SdkLog.e("T", "error");
        assertEquals(1, ShadowLog.getLogsForTag("T").size());
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag("T").get(0).type);
        assertEquals(Arrays.asList("logLevel 6", "setCloudLibLogLevel 3"), sent);
    }
}
