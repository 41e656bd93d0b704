package com.a.q.aq.accounts.otherlogin;

import android.content.Intent;

import com.a.q.aq.utils.AQLogUtil;

/**
 * Stand-in for LINE login: no caller starts this sign-in, so it only logs what reaches it.
 */
public class LineLoginApi {
    private static final String TAG = LineLoginApi.class.getSimpleName();
    private static LineLoginApi instance;

    public static LineLoginApi getInstance() {
        if (instance == null) {
            instance = new LineLoginApi();
        }
        return instance;
    }

    public void onLineActivityResult(int requestCode, int resultCode, Intent data) {
        AQLogUtil.iT(TAG, "onLineActivityResult requestCode:" + requestCode + ",resultCode:" + resultCode + ",data:" + data);
    }
}
