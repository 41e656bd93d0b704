/*
 * Request codes used to match activity results from third-party logins and the file chooser, plus
 * the broadcast action sent after a bind.
 */
package com.a.q.aq.accounts.utils;

public class AQConstants {
    public static final int FB_REQUEST_CODE = 64206;
    public static final int TT_REQUEST_CODE = 140;
    public static final int GG_REQUEST_CODE = 9001;
    public static final int LINE_REQUEST_CODE = 1001;
    public static final int VK_REQUEST_CODE = 1002;
    public static final int FILE_CHOOSER_RESULT_CODE = 1000;
    // 绑定GAME账号或邮箱后发出的广播，用户中心据此刷新绑定信息
    public static final String RECEIVER_BIND_EMAIL = "com.game.android.bind.game";
}
