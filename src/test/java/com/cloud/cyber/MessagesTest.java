/*
 * Starts the player on a fresh root view and fires the native hint, dialog and clear-screen
 * callbacks through ShadowCyberNative. It then checks the popups and dialogs Robolectric records.
 * Hints show as popup windows and alerts as dialogs. A dialog button click answers the cloud with
 * a Control message, which reaches sent only once the main looper is idled. An external update
 * status holds a dialog back until it is cleared.
 */
package com.cloud.cyber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cloud.cyber.jni.ShadowCyberNative;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The cloud's hints and dialogs, shown over the root view that Cyber_Start was given. */
public class MessagesTest extends CyberTestBase {

    /**
     * Runs before each test, so every popup and dialog has a root view to attach to. Clearing sent
     * drops the start-up calls.
     */
    @Before
    public void startWithRootView() {
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        player.Cyber_Start(activity, root, URL);
        sent.clear();
    }

    /**
     * Returns the newest popup window recorded by the application shadow.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void hintsShowUpdateAndClear() {
        ShadowCyberNative.normalHint(CyberPlayer.CONTENT_CODE_NETWORK_BAD, CyberPlayer.ACTION_SHOW, "slow", 0, "0");
        PopupWindow normal = popup();
        assertTrue(normal.isShowing());
        // A second show for the same content code updates the existing popup rather than making a
        // new one. The text is the message followed by the code in brackets.
        ShadowCyberNative.normalHint(CyberPlayer.CONTENT_CODE_NETWORK_BAD, CyberPlayer.ACTION_SHOW, "slower", 0, "7");
        assertEquals(normal, popup());
        assertEquals("slower[7]", ((TextView) normal.getContentView()).getText().toString());
        // Hiding a different content code leaves the network hint showing.
        ShadowCyberNative.normalHint(CyberPlayer.CONTENT_CODE_PORTAL2GAME, CyberPlayer.ACTION_HIDE, "", 0, "0");
        assertTrue(normal.isShowing());
        ShadowCyberNative.exceptionHint(CyberPlayer.CONTENT_CODE_KICK_OUT, CyberPlayer.ACTION_SHOW, "kicked", "12");
        PopupWindow exception = popup();
        assertEquals("kicked[12]", ((TextView) exception.getContentView()).getText().toString());
        // clearScreen hides both the normal and the exception popup.
        ShadowCyberNative.clearScreen();
        assertFalse(normal.isShowing());
        assertFalse(exception.isShowing());
    }

    @Test
    public void alertDialogOkAnswersTheCloud() {
        ShadowCyberNative.alertDialog(0x10000015, 1, "recharge", "E1");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The alert message joins text and code the same way, as recharge[E1].
        assertEquals("recharge[E1]", ((ShadowAlertDialog) org.robolectric.shadow.api.Shadow.extract(dialog)).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The answer to the cloud is posted to the main looper, so the looper is idled before sent
        // is checked.
        idleMain();
        assertFalse(dialog.isShowing());
        assertEquals("Control 0x6001 Confirm  Press 确定", sent.get(0));
        // The negative button sends Cancel with its label, after the Confirm already recorded.
        ShadowCyberNative.alertDialog(0x10000015, 2, "retry?", "");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idleMain();
        assertEquals("Control 0x6001 Cancel  Press 取消", sent.get(1));
    }

    @Test
    public void loadingDialogIsReusedAndCleared() {
        // This content code shows a ProgressDialog, and a second call reuses that dialog rather
        // than stacking another.
        ShadowCyberNative.alertDialog(0x10000001, 0, "loading", "");
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog && loading.isShowing());
        ShadowCyberNative.alertDialog(0x10000001, 0, "still loading", "");
        assertEquals(loading, ShadowDialog.getLatestDialog());
        ShadowCyberNative.clearScreen();
        assertFalse(loading.isShowing());
    }

    @Test
    public void dialogHeldWhileUpdateShowsAfter() {
        // While update is true the dialog is not shown. Setting it false shows the held dialog.
        player.Cyber_setExternalStatus("update", "true");
        ShadowCyberNative.alertDialog(0x10000012, 1, "update", "U");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        player.Cyber_setExternalStatus("update", "false");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Clearing update again after the dialog was answered shows nothing new.
        player.Cyber_setExternalStatus("update", "false");
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }
}
