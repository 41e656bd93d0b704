/*
 * Persists the signed-in account in the private SharedPreferences file "ckaccount", through
 * generic string get, set and remove calls plus typed accessors for fixed keys. Each write calls
 * commit, which runs synchronously, so the value is stored before the call returns and later reads
 * see it. Getters default to "" for strings and 0 for the bind state, so a missing session reads
 * as empty rather than null. saveSession writes all six session fields in one editor and one
 * commit, so they change together.
 */
package com.a.q.aq.accounts.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.a.q.aq.accounts.domain.ResponseResult;

/**
 * 账号信息存储
 */
public class SPAccountUtils {
    private static final String PREFERENCES_NAME = "ckaccount";

    /**
     * The preferences are looked up again on every call; the Context only needs to reach
     * getSharedPreferences.
     */
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).commit();
    }

    public static void remove(Context context, String key) {
        sp(context).edit().remove(key).commit();
    }

    public static String getLoginUid(Context context) {
        return getString(context, "ckaccount_login_uid", "");
    }

    public static String getLoginToken(Context context) {
        return getString(context, "ckaccount_login_token", "");
    }

    public static String getToken(Context context) {
        return getString(context, "ckaccount_user_token", "");
    }

    public static String getUsername(Context context) {
        return getString(context, "ckaccount_username", "");
    }

    public static void setUsername(Context context, String username) {
        setString(context, "ckaccount_username", username);
    }

    public static void setPassword(Context context, String password) {
        setString(context, "ckaccount_password", password);
    }

    public static String getEmail(Context context) {
        return getString(context, "ckaccount_email", "");
    }

    public static void setEmail(Context context, String email) {
        setString(context, "ckaccount_email", email);
    }

    public static long getBindState(Context context) {
        return sp(context).getLong("ckaccount_bind_state", 0L);
    }

    public static void setBindState(Context context, long bindState) {
        sp(context).edit().putLong("ckaccount_bind_state", bindState).commit();
    }

    /**
     * 登录成功后保存会话：uid、登录token、用户token、用户名、邮箱、绑定状态
     */
    public static void saveSession(Context context, ResponseResult result) {
        // Reads session and user straight off the response, so both must be non-null; the stored
        // username comes from user.id.
        sp(context).edit().putString("ckaccount_login_uid", result.session.userId)
                .putString("ckaccount_login_token", result.session.token)
                .putString("ckaccount_user_token", result.user.token)
                .putString("ckaccount_username", result.user.id)
                .putString("ckaccount_email", result.user.email)
                .putLong("ckaccount_bind_state", result.user.bindState).commit();
    }
}
