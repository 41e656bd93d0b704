/*
 * Loads the SDK parameters from the aq_sdk_params.properties asset when the process starts, passes
 * them to AQSDK.init, and forwards the application lifecycle to one AppflyerProxyApplication. The
 * proxy gets attachBaseContext first, and in onCreate AQSDK is initialised before onProxyCreate
 * runs. A missing or unreadable file is only logged, and AQSDK is still initialised with whatever
 * the parameters object holds; GameClientApi.init reports error 2 when that is empty.
 */
package com.a.q.aq;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.a.q.aq.domain.AQSDKParams;
import com.a.q.aq.interfaces.IApplicationListener;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQLogUtil;

import java.io.InputStream;

/**
 * Reads the SDK parameters once at start, gives them to AQSDK and runs the application proxies.
 */
public class AQApplication extends Application {
    private static final String TAG = "AQApplication";
    private final IApplicationListener proxy = new AppflyerProxyApplication();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        proxy.onProxyAttachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AQSDKParams params = new AQSDKParams();
        try {
            InputStream in = getAssets().open("aq_sdk_params.properties");
            params.load(in);
            in.close();
        } catch (Exception e) {
            AQLogUtil.iT(TAG, "aq_sdk_params.properties unreadable: " + e);
        }
        AQSDK.getInstance().init(this, params);
        proxy.onProxyCreate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        proxy.onProxyConfigurationChanged(newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        proxy.onTerminate();
    }
}
