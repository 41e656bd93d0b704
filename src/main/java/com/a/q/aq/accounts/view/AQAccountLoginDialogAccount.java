/*
 * Account login dialog that pre-fills a saved account, checks the user name and password formats
 * and the network, then logs in with the MD5 of the password. On success it saves the account,
 * clears INSTANCE, closes and hands the response to GameClientApi. On failure it shows the
 * server's message. INSTANCE lets the reset-password dialog reopen this dialog. Closing reports
 * cancel result 5 to AQSDK.
 */
package com.a.q.aq.accounts.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.a.q.aq.GameClientApi;
import com.a.q.aq.accounts.base.AccountBaseDialog;
import com.a.q.aq.accounts.domain.ResponseResult;
import com.a.q.aq.accounts.nets.NetApiClient;
import com.a.q.aq.accounts.utils.AQAccountUtils;
import com.a.q.aq.accounts.utils.AQCommonUtils;
import com.a.q.aq.accounts.utils.MD5;
import com.a.q.aq.accounts.utils.SPAccountUtils;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;


/**
 * 账号登录界面
 */
public class AQAccountLoginDialogAccount extends AccountBaseDialog {
    /**
     * Each new instance overwrites this, so it points to the most recently built dialog until
     * login or close clears it.
     */
    public static AQAccountLoginDialogAccount INSTANCE;
    private static final String TAG = AQAccountLoginDialogAccount.class.getSimpleName();

    private EditText et_login_username, et_login_password;

    public AQAccountLoginDialogAccount(Activity context) {
        super(context);
        INSTANCE = this;
    }

    @Override
    protected int getLayoutId() {
        return AQUniR.getLayoutId(mContext, "aq_dialog_account_login");
    }

    @Override
    protected void initView() {
        et_login_username = rootView.findViewById(AQUniR.getViewID(mContext, "et_login_username"));
        et_login_password = rootView.findViewById(AQUniR.getViewID(mContext, "et_login_password"));
        rootView.findViewById(AQUniR.getViewID(mContext, "bt_login")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        //忘记密码
        rootView.findViewById(AQUniR.getViewID(mContext, "tv_login_forget")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is handed over through a static field before the forget dialog is
                // built; INSTANCE stays set, so the reset dialog's back can show this dialog
                // again.
                AQAccountForgetPasswordDialog.sUsername = et_login_username.getText().toString().trim();
                dismiss();
                new AQAccountForgetPasswordDialog(mContext).show();
            }
        });
        rootView.findViewById(AQUniR.getViewID(mContext, "iv_login_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        //建对话框时填入已保存的账号：上次登录的，否则最后保存的。再次 show 时保留正在输入的账号
        String username = SPAccountUtils.getUsername(mContext);
        if (TextUtils.isEmpty(username)) {
            // Leaves username at the last key the iteration yields; with keys a then b the result
            // is b, and an empty map leaves the name empty.
            for (String name : AQAccountUtils.getSpData(mContext).keySet()) {
                username = name;
            }
        }
        et_login_username.setText(username);
        // With no account found, the password field stays empty.
        et_login_password.setText(TextUtils.isEmpty(username) ? "" : AQAccountUtils.getPassWord(mContext, username));
    }

    @Override
    public void onBackPressed() {
        close();
    }

    //关闭即登录取消
    private void close() {
        // Cleared before the cancel result is reported, so a later back from the reset dialog does
        // not reopen this dialog.
        INSTANCE = null;
        dismiss();
        AQSDK.getInstance().onResult(5, getString("account_dlg_login_cancel"));
    }

    private void login() {
        final String username = et_login_username.getText().toString().trim();
        // Trimmed, so leading or trailing spaces are not part of the password that is checked,
        // hashed and saved.
        final String password = et_login_password.getText().toString().trim();
        if (!AQCommonUtils.checkUserName(username)) {
            toast(getString("account_account_wrong_format_tips"));
            return;
        }
        if (!AQCommonUtils.checkPassword(password)) {
            toast(getString("account_modify_password_format_incorrect"));
            return;
        }
        if (netWrokErrToast()) {
            return;
        }
        // Only the hash is sent; the plain password is kept for saveUsers and setPassword in the
        // callback.
        NetApiClient.accountLogin(username, MD5.md5(password), new ProgressCallback() {
            @Override
            public void onResponse(ResponseResult response, int id) {
                AQLogUtil.iT(TAG, "accountLogin code:" + response.result.code);
                if (response.success()) {
                    AQAccountUtils.saveUsers(mContext, username, password);
                    SPAccountUtils.setPassword(mContext, password);
                    INSTANCE = null;
                    dismiss();
                    GameClientApi.getInstance().loginSuccess(response, false);
                } else {
                    toast(response.result.message);
                }
            }
        });
    }
}
