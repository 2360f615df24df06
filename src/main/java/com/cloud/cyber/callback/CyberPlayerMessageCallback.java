/*
 * Callback for player messages: each hint method carries a numeric code and message text, and
 * clearScreen carries no data.
 */
package com.cloud.cyber.callback;

public interface CyberPlayerMessageCallback {
    // 异常提示信息
    void exceptionHint(int code, int action, String message, String errCode);

    // 弹窗提示信息
    void alertDialog(int code, int button, String message, String ext);

    // 普通提示信息
    void normalHint(int code, int action, String message, int duration, String errCode);

    void clearScreen();

}
