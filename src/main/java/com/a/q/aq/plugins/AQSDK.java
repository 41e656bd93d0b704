/*
 * A singleton created on first use that ties the SDK together. init stores the Application and the
 * parameter set, and the getters read typed values from those parameters with 0 as the default.
 * Result methods forward to the one IAQSDKListener given to setSDKListener; login and logout also
 * update AQClient.userId before the listener hears of them. Platforms register IActivityCallback
 * objects, and each lifecycle method forwards its event to all of them in registration order. init
 * and setSDKListener must run before the getters and result methods, which use params and listener
 * without null checks.
 */
package com.a.q.aq.plugins;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;

import com.a.q.aq.domain.AQInitResult;
import com.a.q.aq.domain.AQLoginResult;
import com.a.q.aq.domain.AQPayResult;
import com.a.q.aq.domain.AQSDKParams;
import com.a.q.aq.interfaces.IAQSDKListener;
import com.a.q.aq.interfaces.IActivityCallback;
import com.a.q.aq.utils.AQLogUtil;
import com.un.sdk.NetworkTestDialog;
import com.xm.quarotix.library_base.PlatformInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's centre: the application and its parameters, the game's listener, and the activity
 * callbacks that the platforms register (each one is added and gets every lifecycle event).
 */
public class AQSDK {
    private static final String TAG = "AQSDK";
    private static AQSDK instance;
    private Application application;
    private AQSDKParams params;
    private IAQSDKListener listener;
    /**
     * A CopyOnWriteArrayList lets a callback register another one during a dispatch loop without a
     * ConcurrentModificationException; the running loop keeps the snapshot it started with.
     */
    private final List<IActivityCallback> callbacks = new CopyOnWriteArrayList<>();
    /**
     * Starts empty. setIpList stores the caller's list itself rather than a copy, so later changes
     * to that list show up on the network test page.
     */
    private ArrayList<String> ipList = new ArrayList<>();

    public static synchronized AQSDK getInstance() {
        if (instance == null) {
            instance = new AQSDK();
        }
        return instance;
    }

    public void init(Application application, AQSDKParams params) {
        this.application = application;
        this.params = params;
    }

    public Application getApplication() {
        return application;
    }

    public AQSDKParams getSDKParams() {
        return params;
    }

    public String getOLHost() {
        return params.getString("AQ_SERVICE_HOST");
    }

    public int getSDKAppID() {
        // A missing AQ_APPID gives 0, and SubmitEventUtil then sends that 0 as appId.
        return params.getInt("AQ_APPID", 0);
    }

    public int getSubSDKAppId() {
        return params.getInt("AQ_SUB_APPID", 0);
    }

    public int getCurrChannel() {
        return params.getInt("AQ_CHANNEL", 0);
    }

    public String getAID() {
        // Delegates to PlatformInfo, so PlatformInfo.PlatformInstance must already have stored a
        // context.
        return PlatformInfo.getAndroidID();
    }

    public void setIpList(ArrayList<String> ipList) {
        this.ipList = ipList;
    }

    public void showNetworkTestPage(Activity activity) {
        // An empty list makes the dialog's start button show a no-IP toast instead of running
        // tests.
        new NetworkTestDialog(activity, ipList).show();
    }

    public void setSDKListener(IAQSDKListener listener) {
        this.listener = listener;
    }

    public void onInitResult(AQInitResult result) {
        listener.onInitResult(result);
    }

    public void onLoginResult(AQLoginResult result) {
        // Set before the listener runs, so anything the listener triggers already sees the new uid
        // through AQClient.getUserId.
        AQClient.userId = result.getUid();
        listener.onLoginResult(result);
    }

    public void onPayResult(AQPayResult result) {
        listener.onPayResult(result);
    }

    public void onBindResult(long bindState) {
        listener.onBindResult(bindState);
    }

    public void onLogout() {
        // Cleared before the listener is told, so events submitted afterwards carry no uid.
        AQClient.userId = null;
        listener.onLogout();
    }

    public void onResult(int code, String msg) {
        AQLogUtil.iT(TAG, "onResult " + code + " " + msg);
        listener.onResult(code, msg);
    }

    public void setActivityCallback(IActivityCallback callback) {
        // Duplicates are not filtered: registering the same callback twice makes it receive each
        // event twice.
        callbacks.add(callback);
    }

    public void onCreate() {
        // Callbacks run in registration order, and an exception from one stops the rest from
        // receiving that event.
        for (IActivityCallback c : callbacks) {
            c.onCreate();
        }
    }

    public void onStart() {
        for (IActivityCallback c : callbacks) {
            c.onStart();
        }
    }

    public void onRestart() {
        for (IActivityCallback c : callbacks) {
            c.onRestart();
        }
    }

    public void onResume() {
        for (IActivityCallback c : callbacks) {
            c.onResume();
        }
    }

    public void onPause() {
        for (IActivityCallback c : callbacks) {
            c.onPause();
        }
    }

    public void onStop() {
        for (IActivityCallback c : callbacks) {
            c.onStop();
        }
    }

    public void onDestroy() {
        for (IActivityCallback c : callbacks) {
            c.onDestroy();
        }
    }

    public void onNewIntent(Intent intent) {
        for (IActivityCallback c : callbacks) {
            c.onNewIntent(intent);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (IActivityCallback c : callbacks) {
            c.onConfigurationChanged(newConfig);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (IActivityCallback c : callbacks) {
            c.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (IActivityCallback c : callbacks) {
            c.onActivityResult(requestCode, resultCode, data);
        }
    }
}
