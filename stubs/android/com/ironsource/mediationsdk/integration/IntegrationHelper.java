// Stand-in for the IronSource integration check: this stand-in has no mediation adapters to check.
package com.ironsource.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

public class IntegrationHelper {

    public static void validateIntegration(Activity activity) {
        Log.i("IntegrationHelper", "validateIntegration " + activity + ": no mediation adapters in the stand-in");
    }
}
