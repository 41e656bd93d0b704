/*
 * Starts AppsFlyer attribution when the host Application is created, using the key read from the
 * SDK parameters; the other lifecycle hooks do nothing. onProxyCreate reads "AppsFlyerAppKey" and
 * stops after a log entry if it is null or empty. Otherwise it builds a conversion listener that
 * only writes to the log, turns on verbose AppsFlyer logging in test mode, and then calls init
 * before start on the shared AppsFlyerLib instance.
 */
package com.a.q.aq;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.a.q.aq.domain.AQSDKParams;
import com.a.q.aq.interfaces.IApplicationListener;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQLogUtil;
import com.appsflyer.AFLogger;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.util.Map;

public class AppflyerProxyApplication implements IApplicationListener {

    protected static final String TAG = AppflyerProxyApplication.class.getSimpleName();
    private static boolean init=false;

    //SDK在Application的onCreat 接口调用
    @Override
    public void onProxyCreate() {
        String AppsFlyerAppKey = AQSDK.getInstance().getSDKParams().getString("AppsFlyerAppKey");
        // TextUtils.isEmpty treats null and "" alike, so a missing key skips both init and start.
        if( TextUtils.isEmpty(AppsFlyerAppKey)){
            AQLogUtil.iT(TAG, "AppsFlyerAppKey is null");
            return;
        }
        // Success and failure callbacks print the data they receive, while the two app-open
        // callbacks log only their own name.
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
                    /** 首次安装返回 */
                    @Override
                    public void onConversionDataSuccess(Map<String, Object> map) {
                        AQLogUtil.iT(TAG,"onConversionDataSuccess:"+map);
                    }
                    /** 获取安装失败 */
                    @Override
                    public void onConversionDataFail(String s) {
                        AQLogUtil.iT(TAG,"onConversionDataFail:"+s);
                    }
                    /** 再次打开回调 */
                    @Override
                    public void onAppOpenAttribution(Map<String, String> map) {
                        AQLogUtil.iT(TAG,"onAppOpenAttribution");
                    }
                    /** 获取打开失败 */
                    @Override
                    public void onAttributionFailure(String s) {
                        AQLogUtil.iT(TAG,"onAttributionFailure");
                    }
        };
        AQLogUtil.iT(TAG, "AppsFlyerLib.getInstance().init");
        // Verbose logging is enabled only when isTest returns exactly 1. It is set before init, so
        // it already applies when the library starts up.
        if (AQSDKParams.isTest() == 1) {
            AQLogUtil.iT(TAG, "开启af日志");
            AppsFlyerLib.getInstance().setLogLevel(AFLogger.LogLevel.VERBOSE);
            AppsFlyerLib.getInstance().setDebugLog(true);
        }
        // init registers the key and listener with the application context, and start is then
        // called with the Application itself; init has to come first.
        AppsFlyerLib.getInstance().init(AppsFlyerAppKey, conversionListener,
                AQSDK.getInstance().getApplication().getApplicationContext());
        AppsFlyerLib.getInstance().start(AQSDK.getInstance().getApplication(), AppsFlyerAppKey);
    }

    //SDK在Application的attachBaseContext 接口调用
    @Override
    public void onProxyAttachBaseContext(Context base) {

    }

    //SDK在Application的onConfigurationChanged 接口调用
    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {

    }

    //SDK在Application的onTerminate 接口调用
    @Override
    public void onTerminate() {

    }
}
