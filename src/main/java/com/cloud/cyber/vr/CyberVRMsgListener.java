/*
 * Joins the message and hint callback interfaces so one object can serve as both.
 */
package com.cloud.cyber.vr;

import com.cloud.cyber.callback.CyberPlayerMessageCallback;
import com.cloud.cyber.callback.HintNotifyCallback;

public interface CyberVRMsgListener extends CyberPlayerMessageCallback, HintNotifyCallback {
}
