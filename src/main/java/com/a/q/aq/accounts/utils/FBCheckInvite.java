package com.a.q.aq.accounts.utils;

import com.a.q.aq.utils.AQLogUtil;

/**
 * Stand-in for the Facebook invite check (the invite service is not rebuilt here): it only logs the
 * token it is given.
 */
public class FBCheckInvite {
    private static final String TAG = FBCheckInvite.class.getSimpleName();

    public static void getInvite(String token) {
        AQLogUtil.iT(TAG, "getInvite check token:" + token);
    }
}
