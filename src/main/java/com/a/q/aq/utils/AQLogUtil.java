package com.a.q.aq.utils;

import android.util.Log;

public class AQLogUtil {
    /**
     * Every SDK message goes to Android's info log level.
     */
    public static void iT(String tag, String msg) {
        Log.i(tag, msg);
    }
}
