package com.a.q.aq.domain;

import com.a.q.aq.plugins.AQSDK;

import java.util.Properties;

/**
 * The SDK parameters, read once at application start from assets/aq_sdk_params.properties.
 */
public class AQSDKParams extends Properties {

    public String getString(String key) {
        return getProperty(key);
    }

    public int getInt(String key, int defValue) {
        try {
            return Integer.parseInt(getProperty(key).trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    /**
     * 1 turns on the platforms' test logging.
     */
    public static int isTest() {
        return AQSDK.getInstance().getSDKParams().getInt("isTest", 0);
    }
}
