package com.a.q.aq.accounts.otherlogin;

import android.content.Context;
import android.content.Intent;

import com.a.q.aq.utils.AQLogUtil;

/**
 * Stand-in for VK login: no caller starts this sign-in, so it only logs what reaches it.
 */
public class VKLoginApi {
    private static final String TAG = VKLoginApi.class.getSimpleName();
    private static VKLoginApi instance;

    public static VKLoginApi getInstance(Context context) {
        if (instance == null) {
            instance = new VKLoginApi();
        }
        return instance;
    }

    public void onVkActivityResult(int requestCode, int resultCode, Intent data) {
        AQLogUtil.iT(TAG, "onVkActivityResult requestCode:" + requestCode + ",resultCode:" + resultCode + ",data:" + data);
    }
}
