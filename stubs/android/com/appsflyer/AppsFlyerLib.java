// Stand-in for the AppsFlyer SDK (attribution and event reporting can't be had here): init keeps the
// key, start marks it started, and logEvent keeps each event in order once started.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyerLib";
    private static AppsFlyerLib instance;
    /** Logged events in order: {name, values}. */
    public final List<Object[]> events = Collections.synchronizedList(new ArrayList<Object[]>());
    private AFLogger.LogLevel logLevel = AFLogger.LogLevel.NONE;
    private boolean debugLog;
    private String devKey;
    private boolean started;

    public static synchronized AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib();
        }
        return instance;
    }

    public void setLogLevel(AFLogger.LogLevel level) {
        logLevel = level;
    }

    public void setDebugLog(boolean debug) {
        debugLog = debug;
    }

    public AppsFlyerLib init(String key, AppsFlyerConversionListener listener, Context context) {
        Log.i(TAG, "init key=" + key + " logLevel=" + logLevel + " debug=" + debugLog);
        devKey = key;
        return this;
    }

    public void start(Context context, String key) {
        Log.i(TAG, "start key=" + key + " (init key " + devKey + ")");
        started = true;
    }

    public void logEvent(Context context, String name, Map<String, Object> values) {
        if (!started) {
            Log.w(TAG, "not started, event dropped: " + name);
            return;
        }
        Log.i(TAG, "logEvent " + name + " " + values);
        events.add(new Object[]{name, values});
    }
}
