/*
 * Wraps each account-server endpoint as a static call that posts a form to the AQ_ACCOUNT_URL
 * parameter plus a fixed path. Every call goes through post, which builds the form from name-value
 * pairs and runs the request on OkHttp's background threads. It delivers onBefore, onResponse or
 * onError, and onAfter on the main thread through one Handler. Parsing happens off the main thread
 * in the callback's parseNetworkResponse, so a parse failure becomes an onError. getErrorMsg maps
 * server error codes to localized text.
 */
package com.a.q.aq.accounts.nets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.a.q.aq.accounts.iCallback.GsonCallback;
import com.a.q.aq.accounts.nets.okhttp.callback.BitmapCallback;
import com.a.q.aq.accounts.nets.okhttp.callback.Callback;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 账号服务器接口，地址取自参数 AQ_ACCOUNT_URL
 */
public class NetApiClient {
    private static final String TAG = NetApiClient.class.getSimpleName();
    /**
     * One client serves all calls, so requests share its connection pool and threads.
     */
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * Bound to the main looper; every callback hop goes through it.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void guestLogin(String deviceId, GsonCallback callback) {
        post("/api/guestLogin", callback, "device", deviceId);
    }

    public static void tokenLogin(String uid, String loginToken, GsonCallback callback) {
        post("/api/tokenLogin", callback, "uid", uid, "loginToken", loginToken);
    }

    public static void accountLogin(String username, String md5Password, GsonCallback callback) {
        post("/api/accountLogin", callback, "username", username, "password", md5Password);
    }

    public static void getBindEmail(String username, String token, GsonCallback callback) {
        post("/api/bindEmailInfo", callback, "username", username, "token", token);
    }

    public static void isForcedBind(String uid, GsonCallback callback) {
        post("/api/forcedBind", callback, "uid", uid);
    }

    public static void queryCreatorCode(String accountId, String token, String loginToken, GsonCallback callback) {
        post("/api/creatorCode/query", callback, "uid", accountId, "token", token, "loginToken", loginToken);
    }

    public static void bindCreatorCode(String accountId, String token, String loginToken, String creatorCode, GsonCallback callback) {
        post("/api/creatorCode/bind", callback, "uid", accountId, "token", token, "loginToken", loginToken, "creatorCode", creatorCode);
    }

    public static void unBindCreatorCode(String accountId, String token, String loginToken, GsonCallback callback) {
        post("/api/creatorCode/unbind", callback, "uid", accountId, "token", token, "loginToken", loginToken);
    }

    //图片验证码
    public static void getVerificationCode(String username, BitmapCallback callback) {
        // Uses a BitmapCallback, so the captcha response body is decoded as an image instead of
        // JSON.
        post("/api/captcha", callback, "username", username);
    }

    public static void checkImageCode(String username, String imageCode, GsonCallback callback) {
        post("/api/checkCaptcha", callback, "username", username, "code", imageCode);
    }

    //账号绑定的邮箱和手机，需要图片验证码
    public static void getBindInformation(String username, String imageCode, GsonCallback callback) {
        post("/api/bindInfo", callback, "username", username, "code", imageCode);
    }

    public static void getEmailVerificationCode(String email, GsonCallback callback) {
        // Sends the same request as sendCode, with the email as the target.
        sendCode(email, callback);
    }

    //验证码发到邮箱或手机
    public static void sendCode(String target, GsonCallback callback) {
        post("/api/sendCode", callback, "target", target);
    }

    public static void bindGAMEAccount(String uid, String loginToken, String username, String md5Password, String email, String code, GsonCallback callback) {
        post("/api/bindAccount", callback, "uid", uid, "loginToken", loginToken, "username", username, "password", md5Password, "email", email, "code", code);
    }

    public static void bindEmail(String uid, String loginToken, String email, String code, GsonCallback callback) {
        post("/api/bindEmail", callback, "uid", uid, "loginToken", loginToken, "email", email, "code", code);
    }

    public static void resetPassword(String username, String target, String code, String md5Password, GsonCallback callback) {
        post("/api/resetPassword", callback, "username", username, "target", target, "code", code, "password", md5Password);
    }

    public static void bindThird(String uid, String loginToken, int type, String thirdId, String thirdToken, GsonCallback callback) {
        post("/api/bindThird", callback, "uid", uid, "loginToken", loginToken, "type", String.valueOf(type), "thirdId", thirdId, "thirdToken", thirdToken);
    }

    /**
     * 错误码对应的提示，没有对应文字时用通用提示加错误码
     */
    public static String getErrorMsg(Context context, int code) {
        // Builds the resource name from the code, e.g. code 1002 looks up account_dlg_error_1002;
        // an id of 0 is taken as not found.
        int id = AQUniR.getStringId(context, "account_dlg_error_" + code);
        if (id != 0) {
            return context.getString(id);
        }
        // Example: code 7 without its own string gives the generic failure text followed by (7).
        return context.getString(AQUniR.getStringId(context, "account_request_fail")) + "(" + code + ")";
    }

    /**
     * params alternates names and values: params[0] is a name, params[1] its value, and so on.
     */
    private static <T> void post(String path, final Callback<T> callback, String... params) {
        FormBody.Builder body = new FormBody.Builder();
        // Steps by two over complete pairs only, so an odd trailing name is dropped, e.g. (uid,
        // u1, token) sends only uid=u1; a null value is sent as an empty string.
        for (int i = 0; i + 1 < params.length; i += 2) {
            body.add(params[i], params[i + 1] == null ? "" : params[i + 1]);
        }
        // The base URL is read from the parameters on every call; if the joined string is not a
        // valid URL, Request.Builder.url throws here in the caller's thread, before onBefore is
        // queued.
        final Request request = new Request.Builder()
                .url(AQSDK.getInstance().getSDKParams().getString("AQ_ACCOUNT_URL") + path)
                .post(body.build()).build();
        // Every request uses id 0, so callbacks cannot tell concurrent requests apart by id.
        final int id = 0;
        // onBefore is posted before the request is enqueued, so on the main thread it runs ahead
        // of the result posts that come later.
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onBefore(request, id);
            }
        });
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                error(call, e);
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    // A non-2xx status becomes an IOException, so it takes the same onError path
                    // as a network failure, e.g. HTTP 500 gives the message http 500.
                    if (!response.isSuccessful()) {
                        throw new IOException("http " + response.code());
                    }
                    // Parsing runs here on OkHttp's thread; only the parsed result crosses to the
                    // main thread.
                    final T result = callback.parseNetworkResponse(response, id);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result, id);
                            callback.onAfter(id);
                        }
                    });
                } catch (Exception e) {
                    error(call, e);
                } finally {
                    // The response is closed on both paths, after parseNetworkResponse has
                    // returned or thrown.
                    response.close();
                }
            }

            // Shared failure path for network errors, bad status and parse exceptions: it logs the
            // URL and error, then posts onError followed by onAfter.
            private void error(final Call call, final Exception e) {
                AQLogUtil.iT(TAG, request.url() + " onError:" + e);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(call, e, id);
                        callback.onAfter(id);
                    }
                });
            }
        });
    }
}
