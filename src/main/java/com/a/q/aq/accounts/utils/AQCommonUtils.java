/*
 * Static helpers for the account screens: whole-string format checks for email, user name and
 * password, a bit test on the bind state, and turning a relative path into a full URL on the
 * service host.
 */
package com.a.q.aq.accounts.utils;

import android.content.Context;
import android.text.TextUtils;

import com.a.q.aq.plugins.AQSDK;

public class AQCommonUtils {

    public static boolean checkEmail(String email) {
        return !TextUtils.isEmpty(email) && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    //6-20位字母或数字
    public static boolean checkUserName(String userName) {
        return userName != null && userName.matches("[A-Za-z0-9]{6,20}");
    }

    //6-20位
    public static boolean checkPassword(String password) {
        return password != null && password.length() >= 6 && password.length() <= 20;
    }

    //绑定状态第1位为GAME账号
    public static boolean isBindGAME(long bindState) {
        return (bindState & 1) != 0;
    }

    //相对路径拼接到服务地址上，完整地址不变
    public static String getReaLUrl(Context context, String url) {
        if (TextUtils.isEmpty(url) || url.startsWith("http")) {
            return url;
        }
        // A slash is added only when the path lacks one, so "a/b" and "/a/b" both become the host
        // followed by "/a/b".
        return AQSDK.getInstance().getOLHost() + (url.startsWith("/") ? "" : "/") + url;
    }
}
