/*
 * Declares hooks at the application level, as opposed to the per-activity events of
 * IActivityCallback; none returns anything to the caller.
 */
package com.a.q.aq.interfaces;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Application hooks that AQApplication hands on.
 */
public interface IApplicationListener {
    void onProxyCreate();

    void onProxyAttachBaseContext(Context base);

    void onProxyConfigurationChanged(Configuration newConfig);

    void onTerminate();
}
