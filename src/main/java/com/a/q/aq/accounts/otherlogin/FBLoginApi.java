/*
 * Wraps Facebook login for this SDK: the first getInstance call sets the Facebook app id from the
 * SDK params, initializes the Facebook SDK on the Application, registers a login callback on
 * LoginManager and hooks activity results through AQSDK. login() starts a read-permission login on
 * the current Activity; the result returns through onActivityResult into callbackManager and then
 * into the registered FacebookCallback. That callback reports to the AuthCallBack passed to
 * login() with a JSON holding thirdId and thirdToken, or calls authFailed. The loginCallbackDone
 * flag, reset by each login(), stops a repeated onSuccess from reporting twice.
 */
package com.a.q.aq.accounts.otherlogin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.a.q.aq.accounts.constants.ThirdPlatFromType;
import com.a.q.aq.accounts.iCallback.AuthCallBack;
import com.a.q.aq.accounts.utils.FBCheckInvite;
import com.a.q.aq.adapter.ActivityCallbackAdapter;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.net.SubmitEventUtil;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * FB登陆接入类
 */
public class FBLoginApi {
    protected static final String TAG = FBLoginApi.class.getSimpleName();
    private Activity context;
    private static FBLoginApi instance;
    private AuthCallBack fbAuthCallback;
    private boolean loginCallbackDone;

    /**
     * Only the first call builds and initializes; later calls just swap the Activity used for
     * login, toasts and reauthorization, so call this with the current screen before login().
     */
    public static FBLoginApi getInstance(Activity context) {
        if (instance == null) {
            instance = new FBLoginApi(context);
        }
        instance.context = context;
        return instance;
    }

    private FBLoginApi(Activity context) {
        this.context = context;
        init();
    }

    CallbackManager callbackManager;
    AppEventsLogger logger;

    /**
     * 添加appActivity 回调适配，监听FB 回调
     */
    private void setActivityCallBack() {
        AQSDK.getInstance().setActivityCallback(activityCall);
    }

    /**
     * Manual path for hosts that receive the activity result themselves; it feeds the same
     * callbackManager as activityCall.
     */
    public void onFBActivityResult(final int requestCode, final int resultCode, final Intent data) {
        AQLogUtil.iT(TAG, "onFBActivityResult requestCode：" + requestCode + ";resultCode:" + resultCode);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the callbackManager field at call time, so a later initCallbackManager() call is
     * picked up without registering this adapter again.
     */
    ActivityCallbackAdapter activityCall = new ActivityCallbackAdapter() {
        @Override
        public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
            AQLogUtil.iT(TAG, "onActivityResult requestCode：" + requestCode + ";resultCode:" + resultCode);
            super.onActivityResult(requestCode, resultCode, data);
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    };

    private void init() {
        AQLogUtil.iT(TAG, "FB登陆初始化");
        // The key is read with exactly this spelling, so the SDK params must use the same name.
        String fackBooKAappId = AQSDK.getInstance().getSDKParams().getString("FackBooKAappId");
        AQLogUtil.iT(TAG, "fackBooKAappId ==" + fackBooKAappId);
        FacebookSdk.setApplicationId(fackBooKAappId);
        FacebookSdk.sdkInitialize(AQSDK.getInstance().getApplication());
        initCallbackManager();
        setActivityCallBack();
    }

    public void initCallbackManager() {
        AQLogUtil.iT(TAG, "initCallbackManager");
        // Each call makes a new CallbackManager and registers a new login callback for it, so
        // after init() runs again from login() activity results go to the newest manager.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                final AccessToken accessToken = loginResult.getAccessToken();
                final String userId = accessToken.getUserId();
                final String token = accessToken.getToken();
                AQLogUtil.iT(TAG, "loginCallbackDone =" + loginCallbackDone);
                // Handles only the first success after each login(); e.g. a second onSuccess for
                // the same login sees true and does nothing.
                if (!loginCallbackDone) {
                    loginCallbackDone = true;
                    AQLogUtil.iT(TAG, "FB登录回调 userId = " + userId);
                    SubmitEventUtil.submitOrSaveData(132);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("thirdId", userId);
                        jsonObject.put("thirdToken", token);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (fbAuthCallback != null)
                        fbAuthCallback.authSuccess(jsonObject, ThirdPlatFromType.FB.index);
                    // Runs after the auth callback with the same access token, whether or not a
                    // callback was set.
                    FBCheckInvite.getInvite(token);
                }
            }

            @Override
            public void onCancel() {
                AQLogUtil.iT(TAG, "FB登录回调 onCancel");
                // Cancel and error both log event 134 with code -1 and a text reason before
                // failing the callback.
                SubmitEventUtil.submitOrSaveData(null, 134, null, "-1", "FB授权取消", null);
                if (fbAuthCallback != null)
                    fbAuthCallback.authFailed();
            }

            @Override
            public void onError(FacebookException exception) {
                AQLogUtil.iT(TAG, "FB登录回调 onError exception=" + exception.toString());
                SubmitEventUtil.submitOrSaveData(null, 134, null, "-1", "FB授权失败_" + exception.getMessage(), null);

                if (fbAuthCallback != null)
                    fbAuthCallback.authFailed();
                // An authorization error also logs out and asks to reauthorize on the current
                // Activity; other errors only show the Facebook message as a toast.
                if (exception instanceof FacebookAuthorizationException) {

                    AQLogUtil.iT(TAG, "fb授权失败，登出=" + exception.toString());
                    LoginManager.getInstance().logOut();
                    LoginManager.getInstance().reauthorizeDataAccess(context);
                    AQLogUtil.iT(TAG, "fb授权失败，logOut=");
                } else {
                    String errorMsg = exception.getMessage();
                    Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();

                }
            }

        });
    }

    private static final String PERMISSION = "public_profile";

    /**
     * FB 系统UI 登录方式登录，
     */
    public void login(AuthCallBack fbAuthCallback) {
        AQLogUtil.iT(TAG, "FB登录 context:" + context);
        this.fbAuthCallback = fbAuthCallback;
        // Logging in needs the Facebook SDK initialized with a non-empty app id; otherwise this
        // shows a toast, re-runs init() and does not log in, so the caller must call login()
        // again.
        if (FacebookSdk.isInitialized() && !TextUtils.isEmpty(FacebookSdk.getApplicationId())) {
            try {
                //提交fb登陆事件
                loginCallbackDone = false;
                SubmitEventUtil.submitOrSaveData(130);
                LoginManager loginManager = LoginManager.getInstance();
                DefaultAudience defaultAudience = loginManager.getDefaultAudience();
                loginManager.setDefaultAudience(defaultAudience);
                LoginBehavior loginBehavior = loginManager.getLoginBehavior();
                loginManager.setLoginBehavior(loginBehavior);
                // Asks only for the public_profile read permission; the result arrives later
                // through the activity callback.
                loginManager.logInWithReadPermissions(context, Arrays.asList(PERMISSION));
            } catch (Exception e) {
                AQLogUtil.iT(TAG, "FB登录:" + e.getMessage());
                if (fbAuthCallback != null)
                    fbAuthCallback.authFailed();
            }
        } else {
            Toast.makeText(context, "login fail", Toast.LENGTH_SHORT).show();
            init();
        }
    }

    /**
     * Logs out of Facebook only; the stored AuthCallBack and loginCallbackDone keep their values.
     */
    public void logout() {
        AQLogUtil.iT(TAG, "FBlogOut:");
        LoginManager.getInstance().logOut();
    }


    /**
     * Does the same reporting as onSuccess but sets loginCallbackDone without checking it first.
     */
    private void loginFbSuccess(AccessToken accessToken) {
        loginCallbackDone = true;
        final String userId = accessToken.getUserId();
        String token = accessToken.getToken();
        AQLogUtil.iT(TAG, "FB登录回调 userId = " + userId);
        SubmitEventUtil.submitOrSaveData(132);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("thirdId", accessToken.getUserId());
            jsonObject.put("thirdToken", accessToken.getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (fbAuthCallback != null)
            fbAuthCallback.authSuccess(jsonObject, ThirdPlatFromType.FB.index);
        FBCheckInvite.getInvite(token);
    }
}
