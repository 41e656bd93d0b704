// Stand-in for the ThinkingData analytics SDK (its service can't be had here): one instance per app
// id, track keeps each event with the account id of that moment, login/logout set and clear it.
package cn.thinkingdata.android;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThinkingAnalyticsSDK {
    private static final String TAG = "ThinkingAnalyticsSDK";
    private static final Map<String, ThinkingAnalyticsSDK> instances = new HashMap<>();
    /** Tracked events in order: {event name, properties, account id or null}. */
    public final List<Object[]> tracked = Collections.synchronizedList(new ArrayList<Object[]>());
    private final String appId;
    private String accountId;

    private ThinkingAnalyticsSDK(String appId) {
        this.appId = appId;
    }

    public static synchronized ThinkingAnalyticsSDK sharedInstance(Context context, String appId, String serverUrl) {
        ThinkingAnalyticsSDK sdk = instances.get(appId);
        if (sdk == null) {
            Log.i(TAG, "new instance appId=" + appId + " serverUrl=" + serverUrl);
            sdk = new ThinkingAnalyticsSDK(appId);
            instances.put(appId, sdk);
        }
        return sdk;
    }

    public void track(String eventName, JSONObject properties) {
        Log.i(TAG, appId + " track " + eventName + " account=" + accountId + " " + properties);
        tracked.add(new Object[]{eventName, properties, accountId});
    }

    public void login(String accountId) {
        Log.i(TAG, appId + " login " + accountId);
        this.accountId = accountId;
    }

    public void logout() {
        Log.i(TAG, appId + " logout " + accountId);
        accountId = null;
    }
}
