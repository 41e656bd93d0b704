package com.a.q.aq.accounts.otherlogin;

import android.content.Context;
import android.content.Intent;

import com.a.q.aq.utils.AQLogUtil;

/**
 * Stand-in for Google sign-in: no caller starts this sign-in, so it only logs what reaches it.
 */
public class GoogleLoginApi {
    private static final String TAG = GoogleLoginApi.class.getSimpleName();
    private static GoogleLoginApi instance;

    public static GoogleLoginApi getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleLoginApi();
        }
        return instance;
    }

    public void onGGActivityResult(int requestCode, int resultCode, Intent data) {
        AQLogUtil.iT(TAG, "onGGActivityResult requestCode:" + requestCode + ",resultCode:" + resultCode + ",data:" + data);
    }

    public void logout() {
        AQLogUtil.iT(TAG, "logout");
    }
}
