package com.a.q.aq.accounts.utils;

import com.a.q.aq.utils.AQLogUtil;

/**
 * Facebook邀请查询：邀请服务不在此处重建，只记录用于查询的token
 */
public class FBCheckInvite {
    private static final String TAG = FBCheckInvite.class.getSimpleName();

    public static void getInvite(String token) {
        AQLogUtil.iT(TAG, "getInvite check token:" + token);
    }
}
