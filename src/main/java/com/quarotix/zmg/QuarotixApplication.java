/*
 * Application entry point that runs the base class setup, then passes the application context to
 * PlatformInfo.PlatformInstance.
 */
package com.quarotix.zmg;

import com.xm.quarotix.QuarotixBaseApplication;
import com.xm.quarotix.library_base.PlatformInfo;

public class QuarotixApplication extends QuarotixBaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        PlatformInfo.PlatformInstance(getApplicationContext());
    }


}
