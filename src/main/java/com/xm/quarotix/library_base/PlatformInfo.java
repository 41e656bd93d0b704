/*
 * Static device helpers backed by the one Context stored by PlatformInstance. The Android ID,
 * network and clipboard methods use that context, while the model and language read only static
 * system values.
 */
package com.xm.quarotix.library_base;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * Device facts for the game and the SDK. PlatformInstance must run first (the application does).
 */
public class PlatformInfo {
    /**
     * A static reference outlives activities, so an Activity stored here would stay in memory
     * after it is destroyed.
     */
    private static Context context;

    public static void PlatformInstance(Context ctx) {
        context = ctx;
    }

    public static Context getContext() {
        return context;
    }

    public static String getAndroidID() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDevice() {
        return Build.MODEL;
    }

    /**
     * "WIFI", "2G", "3G", "4G" or "NONE".
     */
    public static String getNetworkState() {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        // Any connected network other than Wi-Fi goes to the subtype switch, and an unknown
        // subtype (0) falls to default and reports "3G".
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_LTE:
            // NETWORK_TYPE_NR is reported as "4G", so the result never names a newer generation.
            case TelephonyManager.NETWORK_TYPE_NR:
                return "4G";
            default:
                return "3G";
        }
    }

    public static void setPasteboard(String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static String getPasteboard() {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = cm.getPrimaryClip();
        // An empty clipboard, one with no items, or a first item without text (such as a URI) all
        // give "".
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return "";
        }
        return clip.getItemAt(0).getText().toString();
    }

    /**
     * Language and country of the system, as "zh-CN".
     */
    public static String getSystemLanguage() {
        Locale locale = Locale.getDefault();
        // Unlike AQDeviceUtil this uses a hyphen and the JVM default locale: "en-US" here against
        // "en_US" there.
        return locale.getLanguage() + "-" + locale.getCountry();
    }
}
