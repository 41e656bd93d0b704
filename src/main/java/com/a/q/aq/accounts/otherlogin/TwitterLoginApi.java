/*
 * Wraps Twitter login: the constructor initializes the Twitter SDK and hooks activity results
 * through AQSDK, but only when the init params have Twitter login switched on (1). A login screen
 * then hands its TwitterLoginButton and an AuthCallBack to initTwitterCallBack; the button starts
 * the login, activity results are forwarded back to it, and its callback reports a JSON with
 * thirdId and thirdToken or calls authFailed. No result is forwarded until initTwitterCallBack has
 * stored a non-null button.
 */
package com.a.q.aq.accounts.otherlogin;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.a.q.aq.accounts.AQAccountCenter;
import com.a.q.aq.accounts.constants.ThirdPlatFromType;
import com.a.q.aq.accounts.domain.InitParam;
import com.a.q.aq.accounts.iCallback.AuthCallBack;
import com.a.q.aq.adapter.ActivityCallbackAdapter;
import com.a.q.aq.domain.AQSDKParams;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.net.SubmitEventUtil;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Twitter登陆接入类
 */
public class TwitterLoginApi {
    private static final String TAG = TwitterLoginApi.class.getSimpleName();
    private Context context;
    private static TwitterLoginApi instance;
    private TwitterLoginButton btnTwitterLogin;
    private AuthCallBack authCallback;

    /**
     * The first call's context is kept for good; unlike FBLoginApi, later calls do not replace it.
     */
    public static TwitterLoginApi getInstance(Context context) {

        if (instance == null) {
            instance = new TwitterLoginApi(context);
        }
        return instance;
    }

    private TwitterLoginApi(Context context) {
        this.context = context;
        AQLogUtil.iT(TAG, "context:" + context);
        // Expects AQAccountCenter to already hold init params; the switch is read here to decide
        // whether to set up Twitter at all.
        final InitParam initParam = AQAccountCenter.getInstance().getInitParam();

        if (initParam.getOpenTwitterLogin() == 1) {
            AQLogUtil.iT(TAG, "Twitter初始化sdk");
            AQSDKParams params = AQSDK.getInstance().getSDKParams();
            // Key and secret come from the SDK params under these exact key names.
            String Twitter_key = params.getString("Twitter_key");
            String Twitter_sercert = params.getString("Twitter_sercert");
            // Built with debug output and DEBUG-level logging.
            TwitterConfig config = new TwitterConfig.Builder(this.context)
                    .logger(new DefaultLogger(Log.DEBUG))
                    .twitterAuthConfig(new TwitterAuthConfig(Twitter_key, Twitter_sercert))
                    .debug(true)
                    .build();
            Twitter.initialize(config);
            AQSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    super.onActivityResult(requestCode, resultCode, data);
                    // Forwards only when a button is set and the switch is still 1, read again
                    // from the same InitParam on each result.
                    if (btnTwitterLogin != null && initParam.getOpenTwitterLogin() == 1) {
                        AQLogUtil.iT(TAG, "Twitter onActivityResult");
                        btnTwitterLogin.onActivityResult(requestCode, resultCode, data);
                    }
                }
            });

        }

    }

    /**
     * Manual forwarding path for hosts that route results themselves; it skips the switch check
     * but still needs a stored button.
     */
    public void onTTActivityResult(final int requestCode, final int resultCode, final Intent data) {
        AQLogUtil.iT(TAG, "onTTActivityResult requestCode：" + requestCode + ";resultCode:" + resultCode);
        if (btnTwitterLogin != null) {
            btnTwitterLogin.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void initTwitterCallBack(TwitterLoginButton btnTwitterLogin, AuthCallBack callback) {
        this.authCallback = callback;
        // The button is stored even when null, which turns off forwarding in both result paths.
        this.btnTwitterLogin = btnTwitterLogin;
        if (btnTwitterLogin == null) {
            AQLogUtil.iT(TAG, "Twitter登录未集成");
            return;
        }

        btnTwitterLogin.setCallback(new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                AQLogUtil.iT(TAG, "twitterLoginsuccess");
                TwitterSession session = result.data;
                TwitterAuthToken authToken = session.getAuthToken();
                long id = session.getId();
                // The user id, not the session id, becomes thirdId, and JSONObject stores it as a
                // long.
                long userId = session.getUserId();
                String userName = session.getUserName();
                SubmitEventUtil.submitOrSaveData(137);
                AQLogUtil.iT(TAG, "id:" + id);
                AQLogUtil.iT(TAG, "userId:" + userId);
                AQLogUtil.iT(TAG, "userName:" + userName);

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("thirdId", userId);
                    jsonObject.put("thirdToken", authToken.token);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The auth callback field is read when the result arrives, so a later
                // initTwitterCallBack call redirects it.
                if (authCallback != null) {
                    authCallback.authSuccess(jsonObject, ThirdPlatFromType.Twitter.index);
                }


            }

            @Override
            public void failure(TwitterException exception) {
                AQLogUtil.iT(TAG, "twitterLoginfailure:" + exception.getMessage());
                // Failure logs event 138 with code -1 and the Twitter error text before
                // authFailed.
                SubmitEventUtil.submitOrSaveData(null, 138, null, "-1", "Twitter授权失败_" + exception.getMessage(), null);
                if (authCallback != null)
                    authCallback.authFailed();
            }
        });

    }

}
