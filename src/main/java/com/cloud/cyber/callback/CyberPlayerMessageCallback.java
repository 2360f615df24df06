package com.cloud.cyber.callback;

/**
 * Player messages split by kind: exception hints, dialog hints, normal hints, plus a screen clear.
 */
public interface CyberPlayerMessageCallback {
    // 异常提示信息
    void exceptionHint(int ID, int parameter, String paramsString1, String paramsString2);

    // 弹窗提示信息
    void alertDialog(int ID, int parameter, String paramsString1, String paramsString2);

    // 普通提示信息
    void normalHint(int ID, int parameter, String paramsString1, int paramsString2, String paramsString3);

    void clearScreen();

}
