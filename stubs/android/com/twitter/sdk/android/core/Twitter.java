// Stand-in for the Twitter Kit entry point: keeps the configuration it is initialized with.
package com.twitter.sdk.android.core;

import android.util.Log;

public class Twitter {
    private static TwitterConfig config;

    public static void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
        Log.i("Twitter", "initialize key=" + config.authConfig.consumerKey + " debug=" + config.debug
                + " logLevel=" + (config.logger == null ? null : config.logger.logLevel));
    }
}
