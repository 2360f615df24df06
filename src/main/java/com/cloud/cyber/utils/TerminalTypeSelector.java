/*
 * Looks up a device model in a newline-separated list of model:hex lines. Lines starting with #
 * are skipped, and the code from the first matching line is returned, or 0 when the model is null
 * or absent.
 */
package com.cloud.cyber.utils;

/**
 * 终端类型选择器
 */
public class TerminalTypeSelector {

    //根据型号获取列表中配置的终端编码
    public static int terminalReturn(String terminallist, String model) {
        if (model == null) {

            return 0;
        }
        String[] terminal = terminallist.split("\n");

        for (int i = 0; i < terminal.length; i++) {
            if (!(terminal[i].startsWith("#"))) {
                String[] s = terminal[i].split(":");
                if (model.equals(s[0])) {
                    String s2 = s[1];
                    // Example: the line X1:0x1A gives 26; the prefix is optional, so X1:1A also
                    // gives 26.
                    if (s2.startsWith("0x")) {
                        s2 = s2.substring(2);
                    }
                    return Integer.parseInt(s2, 16);
                }
            }
        }
        return 0;

    }
}
