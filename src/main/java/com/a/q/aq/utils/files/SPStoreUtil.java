/*
 * Stores and reads ints, longs, booleans and strings in one private SharedPreferences file, and
 * offers a helper pair for the popup's "do not show again today" day value. Each setter opens the
 * preferences, puts a fresh editor in the shared static field, writes one key and calls commit.
 * The setters are synchronized on the class, so two writes cannot swap that shared editor between
 * one setter's put and its commit. Getters open the same file and return the stored value or the
 * caller's default. The public key constants name the entries callers read and write across the
 * program.
 */
package com.a.q.aq.utils.files;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 相关存储的工具类
 */
public class SPStoreUtil {
    /**
     * SharedPreferences名字
     */
    private static final String PREFERENCES_NAME = "default_sharedpreferences";

    private static final String ORDER_NAME = "ORDER_SP";

    /**
     * Shared by every setter and holding only the editor of the latest write; the class-level lock
     * on the setters keeps each setter's put and commit on the same editor.
     */
    private static SharedPreferences.Editor mEditor;
    public static final String OPERATIONALACTIVITIES = "operational_activities";
    public static final String AD_CONFIG = "ad_config";

    // SDK相关引导文件
    public static final String JSONSDKRESULT = "jsonSdkResult";

    public static final String UPLOAD_TIME = "uploadTime";
    public static final String BINDSTATE = "bindstate";
    public static final String GAME_TYPE = "game_type";
    public static final String CURRENT_START = "currentStartTime";
    public static final String UPDATE_APP_URL = "update_app_URL";
    public static final String UPDATE_APP_DIR = "update_app_dir";
    public static final String UPDATE_APP_DOWNLOAD_TYPE = "update_app_download_type";
    public final static String TOTALMONEY = "totalMoney";
    public final static String PAY_USE_CHANNEL = "payUseChannel";
    public final static String EVENT_IP = "event_ip";
    public final static String EVENT_INTERVAL = "event_interval";
    public final static String FORCEAND = "forceAndgame";

    public final static String SHOWBINDTIPS = "isShowBindTips";
    public final static String UPDATE_APK_DATA = "updateApkData";
    public final static String CFGParam = "cfgparam";
    public final static String LOGOUTSUC = "isLogoutSucc";
    public final static String SID = "USER_ID";
    public final static String USERPAYTOTALMONEY = "userPayTotalMoney";
    public static final String POPUP_CURRENT_DAY = "current_day";//保存活动弹窗的点击“今日不再弹出”日期标志

    /*以下是存储用户信息的业务方法*/
    public synchronized static void setInt(Context context, String key, int value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        mEditor = sharedPreferences.edit();
        mEditor.putInt(key, value);
        // commit writes to storage before returning, so the calling thread waits; its boolean
        // result is dropped here, unlike in setStringForResult.
        mEditor.commit();
    }

    public synchronized static void setLong(Context context, String key, long value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        mEditor = sharedPreferences.edit();
        mEditor.putLong(key, value);
        mEditor.commit();
    }

    /**
     * A null value throws NullPointerException when it is unboxed for putBoolean.
     */
    public synchronized static void setBoolean(Context context, String key, Boolean value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        mEditor = sharedPreferences.edit();
        mEditor.putBoolean(key, value);
        mEditor.commit();
    }

    public static int getInt(Context context, String key, int defValue) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return preferences.getInt(key, defValue);
    }

    public static long getLong(Context context, String key, long defValue) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return preferences.getLong(key, defValue);
    }

    /**
     * defValue is unboxed as well, so passing null throws NullPointerException.
     */
    public static boolean getBoolean(Context context, String key, Boolean defValue) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean(key, defValue);
    }

    public synchronized static void setString(Context context, String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        mEditor = sharedPreferences.edit();
        mEditor.putString(key, value);
        mEditor.commit();
    }

    /**
     * Performs the same write as setString but returns commit's result, which is true only when
     * the value reached storage, so callers can react to a failed write.
     */
    public synchronized static boolean setStringForResult(Context context, String key, String value){
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        mEditor = sharedPreferences.edit();
        mEditor.putString(key, value);
        return mEditor.commit();
    }

    public static String getString(Context context, String key, String defValue) {
        // Only this getter tolerates a null context and returns the default; the other methods
        // call context directly and throw NullPointerException on null.
        if (null == context)
            return defValue;
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return preferences.getString(key, defValue);
    }

    public synchronized static void remove(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        mEditor = sharedPreferences.edit();
        mEditor.remove(key);
        mEditor.commit();
    }


    /**
     * Stores the day exactly as given; WebPopupDialog passes either a yyyyMMdd string or an empty
     * string to clear it.
     */
    public static void savePopupCurrentDay(Context context, String currentDay){
        setString(context, POPUP_CURRENT_DAY, currentDay);
    }

    /**
     * A missing key and a cleared entry both read as the empty string, so callers cannot tell them
     * apart.
     */
    public static String getPopupCurrentDay(Context context){
        return getString(context, POPUP_CURRENT_DAY, "");
    }

}
