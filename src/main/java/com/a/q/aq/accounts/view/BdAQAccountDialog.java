/*
 * Binds the logged-in uid and login token to a new account made of a username, a password and an
 * email address proven by a code. initView reads the policy URLs, finds the views and wires every
 * listener. The get-code button checks the email, requests a code and, on success, starts
 * timeRunnable on handler for a 60-second countdown. The confirm button checks the fields in a
 * fixed order, sends the MD5 of the password to bindGAMEAccount, saves the returned user data,
 * broadcasts, notifies AQSDK and calls closed(), which reports bindSuccess. The close button
 * reports bindFail, and dismiss always stops the countdown.
 */
package com.a.q.aq.accounts.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.a.q.aq.accounts.base.AccountBaseDialog;
import com.a.q.aq.accounts.domain.ResponseResult;
import com.a.q.aq.accounts.iCallback.BindAccountCallBack;
import com.a.q.aq.accounts.iCallback.GsonCallback;
import com.a.q.aq.accounts.nets.NetApiClient;
import com.a.q.aq.accounts.utils.AQAccountUtils;
import com.a.q.aq.accounts.utils.AQCommonUtils;
import com.a.q.aq.accounts.utils.MD5;
import com.a.q.aq.accounts.utils.SPAccountUtils;
import com.a.q.aq.plugins.AQAppEvents;
import com.a.q.aq.plugins.AQClient;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.utils.files.SPStoreUtil;
import com.a.q.aq.utils.net.SubmitEventUtil;

import okhttp3.Call;

/**
 * 绑定AQ平台账号界面
 */
public class BdAQAccountDialog extends AccountBaseDialog {
    private String TAG = BdAQAccountDialog.class.getSimpleName();


    private ImageView iv_bind_ayx_close;
    private EditText et_bind_ayx_account;
    private EditText et_bind_ayx_password;
    private EditText et_bind_ayx_email;
    private EditText et_bind_ayx_code;
    private TextView bt_bind_ayx_getcode;
    private TextView tv_bind_user_policy;
    private TextView tv_bind_privacy_policy;
    private Button bt_bind_confirm;

    private CheckBox cb_bind_terms;
    /**
     * Optional listener; every call site checks it for null, so leaving it unset only skips the
     * success and failure reports.
     */
    private BindAccountCallBack bindAccountCallBack;
    /**
     * Becomes true only when the server returns a positive bindState while the stored bind state
     * is still 0. It is handed to bindSuccess and reset when the close button is used.
     */
    private Boolean isFirstBind = false;

    /**
     * Both URLs come from string resources. An empty value hides the matching policy link, and a
     * click replaces the field with the result of getReaLUrl.
     */
    private String privacy_url;
    private String service_url;

    public BdAQAccountDialog(Activity context) {
        super(context);
    }

    public BindAccountCallBack getBindAccountCallBack() {
        return bindAccountCallBack;
    }

    public void setBindAccountCallBack(BindAccountCallBack bindAccountCallBack) {
        this.bindAccountCallBack = bindAccountCallBack;
    }

    @Override
    protected int getLayoutId() {
        return AQUniR.getLayoutId(mContext, "aq_dialog_account_bind_ayxaccount");
    }

    @Override
    protected void initView() {
        // Both URLs must be loaded before the visibility checks below, which hide any link whose
        // URL is empty.
        service_url = mContext.getResources().getString(AQUniR.getStringId(mContext, "service_url"));
        privacy_url = mContext.getResources().getString(AQUniR.getStringId(mContext, "privacy_url"));
        AQLogUtil.iT(TAG, "privacy_url:" + privacy_url);
        iv_bind_ayx_close = rootView.findViewById(AQUniR.getViewID(mContext, "iv_bind_ayx_close"));
        et_bind_ayx_account = rootView.findViewById(AQUniR.getViewID(mContext, "et_bind_ayx_account"));
        et_bind_ayx_password = rootView.findViewById(AQUniR.getViewID(mContext, "et_bind_ayx_password"));
        et_bind_ayx_email = rootView.findViewById(AQUniR.getViewID(mContext, "et_bind_ayx_email"));
        et_bind_ayx_code = rootView.findViewById(AQUniR.getViewID(mContext, "et_bind_ayx_code"));
        bt_bind_ayx_getcode = rootView.findViewById(AQUniR.getViewID(mContext, "bt_bind_ayx_getcode"));
        bt_bind_confirm = rootView.findViewById(AQUniR.getViewID(mContext, "bt_bind_confirm"));


        // A password input type otherwise tends to draw in a monospace face, so the font is set to
        // sans-serif explicitly.
        et_bind_ayx_password.setTypeface(Typeface.SANS_SERIF);

        tv_bind_user_policy = rootView.findViewById(AQUniR.getViewID(mContext, "tv_bind_user_policy"));//用户协议
        tv_bind_privacy_policy = rootView.findViewById(AQUniR.getViewID(mContext, "tv_bind_privacy_policy")); //隐私政策
        cb_bind_terms = rootView.findViewById(AQUniR.getViewID(mContext, "cb_bind_terms"));
        tv_bind_user_policy.setVisibility(TextUtils.isEmpty(service_url) ? View.GONE : View.VISIBLE);
        tv_bind_privacy_policy.setVisibility(TextUtils.isEmpty(privacy_url) ? View.GONE : View.VISIBLE);

        //获取验证码
        bt_bind_ayx_getcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = et_bind_ayx_email.getText().toString().trim();
                if (!AQCommonUtils.checkEmail(email)) {//邮箱格式错误
                    int resId = AQUniR.getStringId(mContext, "account_email_incorrect");
                    Toast.makeText(mContext, mContext.getString(resId), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The button is disabled before the request so repeated taps cannot ask for
                // several codes. Each failure path below enables it again, while on success the
                // countdown decides when it comes back.
                bt_bind_ayx_getcode.setEnabled(false);
                NetApiClient.getEmailVerificationCode(email, new GsonCallback() {
                    @Override
                    public void onResponse(ResponseResult response, int id) {
                        int code = response.result.code;
                        if (code == 2000) {
                            int resId = AQUniR.getStringId(mContext, "account_send_email_code_success");
                            String msg = mContext.getString(resId);
                            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                            // The first run lowers time from 60 to 59 and then posts itself again
                            // every second.
                            handler.post(timeRunnable);
                        } else {
                            NetApiClient.getErrorMsg(mContext, code);
                            bt_bind_ayx_getcode.setEnabled(true);
                            Toast.makeText(mContext, response.result.message, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure shows no message; only the button comes back.
                        bt_bind_ayx_getcode.setEnabled(true);
                    }
                });
            }
        });

        //确定绑定
        bt_bind_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The checks run in a fixed order and stop at the first failure, so the user sees
                // one toast at a time: terms, empty username, username format, empty password,
                // password format, email, code.
                if (!cb_bind_terms.isChecked()) {
                    int resId = AQUniR.getStringId(mContext, "account_agree_clause");
                    Toast.makeText(mContext, mContext.getString(resId), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The uid and the login token come from the stored login session. aq_uid is final
                // because the success callback uses it as a preference key.
                final String aq_uid = SPAccountUtils.getLoginUid(mContext);
                String login_token = SPAccountUtils.getLoginToken(mContext);
                String username = et_bind_ayx_account.getText().toString().trim();
                final String passwordStr = et_bind_ayx_password.getText().toString().trim();
                String email = et_bind_ayx_email.getText().toString().trim();
                String code = et_bind_ayx_code.getText().toString();

                if (TextUtils.isEmpty(username)) {
                    int resId = AQUniR.getStringId(mContext, "account_login_username_hint");
                    Toast.makeText(mContext, mContext.getString(resId), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!AQCommonUtils.checkUserName(username)) {
                    int resId = AQUniR.getStringId(mContext, "account_account_wrong_format_tips");
                    Toast.makeText(mContext, mContext.getString(resId), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(passwordStr)) {
                    int resId = AQUniR.getStringId(mContext, "account_modify_password_empty");
                    Toast.makeText(mContext, mContext.getString(resId), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!AQCommonUtils.checkPassword(passwordStr)) {
                    int resId = AQUniR.getStringId(mContext, "account_modify_password_format_incorrect");
                    Toast.makeText(mContext, mContext.getString(resId), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!AQCommonUtils.checkEmail(email)) {
                    int resId = AQUniR.getStringId(mContext, "account_enter_email");
                    Toast.makeText(mContext, mContext.getString(resId), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    int resId = AQUniR.getStringId(mContext, "account_modify_password_email_code_hint");
                    Toast.makeText(mContext, mContext.getString(resId), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only the MD5 digest of the password goes into the request.
                String md5Password = MD5.md5(passwordStr);
                NetApiClient.bindGAMEAccount(aq_uid, login_token, username, md5Password, email, code, new GsonCallback() {
                    @Override
                    public void onResponse(ResponseResult response, int id) {
                        if (response.result.code == 2000) {
                            AQLogUtil.iT(TAG, "绑定成功");

                            // Example: the server returns bindState 1 while the stored state is 0,
                            // so this is a first bind and the event fires. A later bind with a
                            // stored state of 1 leaves isFirstBind false. This comparison must run
                            // before setBindState below overwrites the stored value.
                            if (response.user.bindState > 0 && SPAccountUtils.getBindState(mContext) == 0) {
                                isFirstBind = true;
                                AQAppEvents.getInstance().setEvent("First_BindAccount");
                            }
                            AQAccountUtils.saveUsers(mContext, response.user.id, passwordStr);
                            // The returned user id is stored under a key equal to the current
                            // login uid.
                            SPAccountUtils.setString(mContext, aq_uid, response.user.id);
                            SPAccountUtils.setEmail(mContext, response.user.email);
                            SPAccountUtils.setBindState(mContext, response.user.bindState);
                            // The same bind state is written twice: through SPAccountUtils and as
                            // a long under "bindstate" through SPStoreUtil.
                            SPStoreUtil.setLong(mContext, "bindstate", response.user.bindState);
                            SPAccountUtils.setUsername(mContext, response.user.id);
                            SPAccountUtils.setPassword(mContext, passwordStr);
                            int resId = AQUniR.getStringId(mContext, "account_bind_success");
                            String msg = mContext.getString(resId);
                            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                            // Receivers registered for this action string learn that binding
                            // finished.
                            Intent intent = new Intent("com.game.android.bind.game");
                            mContext.sendBroadcast(intent);
                            //原游戏登陆界面走绑定账号的回调
                            AQSDK.getInstance().onBindResult(response.user.bindState);
                            // closed() only posts a dismiss with a 100 ms delay, so the success
                            // event below is submitted before the dialog actually goes away.
                            closed();

                            //提交绑定成功事件
                            SubmitEventUtil.submitOrSaveData(532);
                        } else {
                            Toast.makeText(mContext, response.result.message, Toast.LENGTH_SHORT).show();
                            //提交绑定失败事件
                            SubmitEventUtil.submitOrSaveData(531);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure is reported as a failed bind, just like a result code
                        // other than 2000.
                        toast(getString("account_request_fail"));
                        //提交绑定失败事件
                        SubmitEventUtil.submitOrSaveData(531);
                    }
                });

            }


        });
        //关闭按钮
        iv_bind_ayx_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is cleared and bindFail is reported. The shared BdAccountDialog
                // instance is also dismissed, so both dialogs close together.
                isFirstBind = false;
                dismiss();
                if (getBindAccountCallBack() != null) {
                    getBindAccountCallBack().bindFail();
                }
                if (BdAccountDialog.INSTANCE != null) {
                    BdAccountDialog.INSTANCE.dismiss();
                }
            }
        });

        tv_bind_user_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is rewritten in place, so a later click passes the already rewritten
                // value through getReaLUrl again.
                service_url = AQCommonUtils.getReaLUrl(mContext, service_url);
                AQClient.getInstance().showWV(mContext, service_url);
            }
        });
        tv_bind_privacy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                privacy_url = AQCommonUtils.getReaLUrl(mContext, privacy_url);
                AQClient.getInstance().showWV(mContext, privacy_url);
            }
        });

    }

    /**
     * Seconds left in the countdown. It is set back to 60 when it reaches 0, so the next code
     * request starts from the full count.
     */
    private int time = 60;
    /**
     * Bound to the looper of the thread that builds the dialog. It runs the countdown, and its
     * callbacks are cleared in dismiss.
     */
    private Handler handler = new Handler();
    // 验证码倒计时，每秒刷新一次按钮文字
    private Runnable timeRunnable = new Runnable() {
        // Trace: the first post finds time at 60 and lowers it to 59. The button shows "59"
        // followed by the again-text, and the runnable posts itself one second later. After 59
        // more runs time reaches 0, the text resets, the button is enabled again and nothing is
        // reposted, so the countdown stops by itself.
        public void run() {
            time--;
            if (time == 0) {
                time = 60;
                int strid = AQUniR.getStringId(mContext, "account_get_Verification_code");
                bt_bind_ayx_getcode.setText(mContext.getString(strid));
                bt_bind_ayx_getcode.setEnabled(true);
            } else {
                int strid = AQUniR.getStringId(mContext, "account_get_Verification_code_again");
                bt_bind_ayx_getcode.setText(time + mContext.getString(strid));
                bt_bind_ayx_getcode.setEnabled(false);
                handler.postDelayed(timeRunnable, 1000);
            }
        }
    };


    @Override
    public void dismiss() {
        super.dismiss();
        // Removing the pending callbacks keeps the countdown from touching the button after the
        // dialog is gone.
        handler.removeCallbacks(timeRunnable);
    }

    private void closed() {
        // Runs on the main looper after 100 ms. bindSuccess reads the bind state saved in
        // onResponse, so it reports the server's new value.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                AQLogUtil.iT("RegisterDialog", "dismiss");
                dismiss();
                if (bindAccountCallBack != null) {
                    bindAccountCallBack.bindSuccess(SPAccountUtils.getBindState(mContext), isFirstBind);
                }
            }
        }, 100);

    }


}
