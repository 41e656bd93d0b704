// Stand-in for Stetho's log helper: logs the message under the given tag.
package com.facebook.stetho.common;

import android.text.TextUtils;
import android.util.Log;

public class LogUtil {

    public static void e(String tag, Object... args) {
        Log.e(tag, TextUtils.join(" ", args));
    }
}
