// Stand-in for the Facebook SDK setup: keeps the app id and whether it was initialized.
package com.facebook;

import android.content.Context;
import android.util.Log;

public class FacebookSdk {
    private static String applicationId;
    private static boolean initialized;

    public static void setApplicationId(String id) {
        applicationId = id;
    }

    public static String getApplicationId() {
        return applicationId;
    }

    public static synchronized void sdkInitialize(Context context) {
        Log.i("FacebookSdk", "sdkInitialize appId=" + applicationId);
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
