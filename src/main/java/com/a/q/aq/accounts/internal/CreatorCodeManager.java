/*
 * Sends creator code query, bind and unbind requests through NetApiClient and turns each reply
 * into calls on the caller's callback. Each request shows this instance's progress dialog in
 * onBefore and dismisses it in onAfter. Replies split three ways: a success, a failure with the
 * server's code and message, or a local failure with code -1 and the localized
 * account_request_fail text for transport errors or replies without a result block. Callers get
 * the manager through getInstance with the current screen's context.
 */
package com.a.q.aq.accounts.internal;

import android.content.Context;

import com.a.q.aq.accounts.domain.CreatorCodeData;
import com.a.q.aq.accounts.domain.ResponseResult;
import com.a.q.aq.accounts.iCallback.CreatorCodeCallback;
import com.a.q.aq.accounts.iCallback.GsonCallback;
import com.a.q.aq.accounts.iCallback.QueryCreatorCodeCallback;
import com.a.q.aq.accounts.nets.NetApiClient;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.view.AQProgressDialog;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Creator Code manager(查询、绑定、解绑)
 **/
public class CreatorCodeManager {
    private static final String TAG = CreatorCodeManager.class.getSimpleName();

    private static CreatorCodeManager sInstance;

    /**
     * A call with another context than the instance's makes a new instance, so that its progress
     * dialog shows on that screen.
     */
    public static CreatorCodeManager getInstance(Context context) {
        // Compares by reference: switching screens replaces the shared instance and its dialog,
        // while calling again with the same context reuses them.
        if (sInstance == null || sInstance.mContext != context) {
            sInstance = new CreatorCodeManager(context);
        }
        return sInstance;
    }

    private final Context mContext;
    private AQProgressDialog mProgressDialog;

    /**
     * The dialog is built once, here, and shown again for each request.
     */
    private CreatorCodeManager(Context context) {
        mContext = context;
        // The dialog style is looked up by name through AQUniR, so a style resource with that name
        // must exist.
        if (mProgressDialog == null) {
            mProgressDialog = new AQProgressDialog(context, AQUniR.getStyleId("AQProgressDialog"));
        }
    }

    public void query(String accountId, String token, String loginToken, final QueryCreatorCodeCallback callback) {
        // A null callback means no request is sent at all, only a log line.
        if (callback == null) {
            AQLogUtil.iT(TAG, "callback 为空:");
            return;
        }
        NetApiClient.queryCreatorCode(accountId, token, loginToken, new GsonCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Transport failures carry code -1 with the localized account_request_fail text,
                // the same as a reply that has no result block.
                callback.error(String.valueOf(-1), mContext.getString(AQUniR.getStringId(mContext, "account_request_fail")));
            }

            @Override
            public void onResponse(ResponseResult response, int id) {
                if (response.success()) {
                    CreatorCodeData data = response.data;
                    // bound() is true for both BOUND and UNBUNDLED, so a code that was unbundled
                    // (status 2) goes to alreadyBound, and only UNBIND (0) reaches unBound.
                    if (data.bound()) {
                        // 已绑定
                        callback.alreadyBound(data);
                    } else {
                        // 未绑定
                        callback.unBound(data);
                    }
                } else if (response.result == null) {
                    callback.error(String.valueOf(-1), mContext.getString(AQUniR.getStringId(mContext, "account_request_fail")));
                } else {
                    // The server code is turned into a string, e.g. a code of 2001 reaches the
                    // caller as "2001" together with the server message.
                    callback.error(String.valueOf(response.result.code), response.result.message);
                }
            }

            @Override
            public void onBefore(Request request, int id) {
                // The parent hook runs first; the dialog then shows for the request.
                super.onBefore(request, id);
                showProgress();
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                // The dialog is dismissed only here, so onResponse and onError leave it open until
                // this hook runs.
                dismissProgress();
            }
        });
    }

    public void bind(String accountId, String token, String loginToken, String creatorCode, final CreatorCodeCallback callback) {
        if (callback == null) {
            AQLogUtil.iT(TAG, "callback 为空:");
            return;
        }
        NetApiClient.bindCreatorCode(accountId, token, loginToken, creatorCode, new GsonCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                callback.fail(String.valueOf(-1), mContext.getString(AQUniR.getStringId(mContext, "account_request_fail")));
            }

            @Override
            public void onResponse(ResponseResult response, int id) {
                if (response.success()) {
                    // On success the server's message text, not the data block, is the success
                    // value.
                    callback.success(response.result.message);
                } else if (response.result == null) {
                    callback.fail(String.valueOf(-1), mContext.getString(AQUniR.getStringId(mContext, "account_request_fail")));
                } else {
                    callback.fail(String.valueOf(response.result.code), response.result.message);
                }
            }

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                showProgress();
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                dismissProgress();
            }
        });
    }

    /**
     * Follows the same flow as bind, with no creator code argument and the success value again
     * taken from result.message.
     */
    public void unBind(String accountId, String token, String loginToken, final CreatorCodeCallback callback) {
        if (callback == null) {
            AQLogUtil.iT(TAG, "callback 为空:");
            return;
        }
        NetApiClient.unBindCreatorCode(accountId, token, loginToken, new GsonCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                callback.fail(String.valueOf(-1), mContext.getString(AQUniR.getStringId(mContext, "account_request_fail")));
            }

            @Override
            public void onResponse(ResponseResult response, int id) {
                if (response.success()) {
                    callback.success(response.result.message);
                } else if (response.result == null) {
                    callback.fail(String.valueOf(-1), mContext.getString(AQUniR.getStringId(mContext, "account_request_fail")));
                } else {
                    callback.fail(String.valueOf(response.result.code), response.result.message);
                }
            }

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                showProgress();
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                dismissProgress();
            }
        });
    }

    private void showProgress() {
        // Both helpers skip the call when no dialog is set.
        if (mProgressDialog != null) {
            mProgressDialog.show();
        }
    }

    private void dismissProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }
}
