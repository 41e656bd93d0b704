// Stand-in for the MoPub SDK's log setting.
package com.mopub.common.logging;

import android.util.Log;

public class MoPubLog {
    private static LogLevel logLevel = LogLevel.NONE;

    public enum LogLevel {
        NONE, DEBUG
    }

    /**
     * Kept only; no logging reads it.
     */
    public static void setLogLevel(LogLevel level) {
        Log.i("MoPubLog", "log level " + logLevel + " -> " + level);
        logLevel = level;
    }
}
