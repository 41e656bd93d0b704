/*
 * Dialog for binding other sign-in methods to the current account. Rows appear according to the
 * init parameters: the GAME row shows unless closeBindGameAccount is 1, and Facebook and Twitter
 * show only when their open flags are 1. The GAME row opens BdAQAccountDialog and closes this
 * dialog when that bind succeeds. Facebook and Twitter run their own auth and pass the third-party
 * id and token to bindThird, which sends them with the stored login uid and token. A successful
 * bind stores the new bind state, reports it to AQSDK and closes the dialog.
 */
package com.a.q.aq.accounts.view;

import android.app.Activity;
import android.view.View;

import com.a.q.aq.accounts.AQAccountCenter;
import com.a.q.aq.accounts.base.AccountBaseDialog;
import com.a.q.aq.accounts.domain.InitParam;
import com.a.q.aq.accounts.domain.ResponseResult;
import com.a.q.aq.accounts.iCallback.AuthCallBack;
import com.a.q.aq.accounts.iCallback.BindAccountCallBack;
import com.a.q.aq.accounts.iCallback.GsonCallback;
import com.a.q.aq.accounts.nets.NetApiClient;
import com.a.q.aq.accounts.otherlogin.FBLoginApi;
import com.a.q.aq.accounts.otherlogin.TwitterLoginApi;
import com.a.q.aq.accounts.utils.SPAccountUtils;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import org.json.JSONObject;

import okhttp3.Call;

/**
 * 绑定账号：GAME账号、Facebook、Twitter（按初始化参数开启）
 */
public class BdAccountDialog extends AccountBaseDialog {
    /**
     * Points to the open dialog; dismiss clears it, so every close path, including a successful
     * bind, resets it.
     */
    public static BdAccountDialog INSTANCE;
    private static final String TAG = BdAccountDialog.class.getSimpleName();

    public BdAccountDialog(Activity context) {
        super(context);
        INSTANCE = this;
    }

    @Override
    protected int getLayoutId() {
        return AQUniR.getLayoutId(mContext, "aq_dialog_bind_account");
    }

    @Override
    protected void initView() {
        InitParam initParam = AQAccountCenter.getInstance().getInitParam();
        View tv_bind_game = rootView.findViewById(AQUniR.getViewID(mContext, "tv_bind_game"));
        View bt_bind_facebook = rootView.findViewById(AQUniR.getViewID(mContext, "bt_bind_facebook"));
        TwitterLoginButton bt_bind_twitter = rootView.findViewById(AQUniR.getViewID(mContext, "bt_bind_twitter"));
        tv_bind_game.setVisibility(initParam.closeBindGameAccount == 1 ? View.GONE : View.VISIBLE);
        bt_bind_facebook.setVisibility(initParam.getOpenFBLogin() == 1 ? View.VISIBLE : View.GONE);
        bt_bind_twitter.setVisibility(initParam.getOpenTwitterLogin() == 1 ? View.VISIBLE : View.GONE);
        // The Twitter button is wired only when its row is visible; with the flag off it gets no
        // auth callback.
        if (initParam.getOpenTwitterLogin() == 1) {
            TwitterLoginApi.getInstance(mContext).initTwitterCallBack(bt_bind_twitter, authCallBack);
        }
        tv_bind_game.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BdAQAccountDialog dialog = new BdAQAccountDialog(mContext);
                // bindFail is empty, so this dialog stays open after a failed GAME bind.
                dialog.setBindAccountCallBack(new BindAccountCallBack() {
                    @Override
                    public void bindSuccess(long bindState, boolean isFirstBind) {
                        dismiss();
                    }

                    @Override
                    public void bindFail() {
                    }
                });
                dialog.show();
            }
        });
        bt_bind_facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FBLoginApi.getInstance(mContext).login(authCallBack);
            }
        });
        rootView.findViewById(AQUniR.getViewID(mContext, "iv_bind_account_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        INSTANCE = null;
    }

    /**
     * Shared by Facebook and Twitter; the platform type from the auth reply is passed unchanged to
     * bindThird.
     */
    private final AuthCallBack authCallBack = new AuthCallBack() {
        @Override
        public void authSuccess(JSONObject json, int type) {
            // optString returns "" for a missing key, so a reply without thirdId still reaches the
            // server, with an empty id.
            bindThird(type, json.optString("thirdId"), json.optString("thirdToken"));
        }

        @Override
        public void authFailed() {
            toast(getString("account_dlg_auth_failed"));
        }
    };

    //第三方账号绑定到当前账号
    private void bindThird(int type, String thirdId, String thirdToken) {
        NetApiClient.bindThird(SPAccountUtils.getLoginUid(mContext), SPAccountUtils.getLoginToken(mContext), type, thirdId, thirdToken, new GsonCallback() {
            @Override
            public void onResponse(ResponseResult response, int id) {
                AQLogUtil.iT(TAG, "bindThird code:" + response.result.code);
                if (response.success()) {
                    // The server's full bind bit set replaces the stored value;
                    // AQCommonUtils.isBindGAME reads its lowest bit.
                    SPAccountUtils.setBindState(mContext, response.user.bindState);
                    toast(getString("account_bind_success"));
                    AQSDK.getInstance().onBindResult(response.user.bindState);
                    dismiss();
                } else {
                    toast(NetApiClient.getErrorMsg(mContext, response.result.code));
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // A request failure gets its own toast here, separate from a server-side error
                // code.
                toast(getString("account_request_fail"));
            }
        });
    }
}
