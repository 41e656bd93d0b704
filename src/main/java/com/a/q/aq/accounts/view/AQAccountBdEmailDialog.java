/*
 * Dialog that binds an email address to the signed-in account. The get-code button checks the
 * email format and asks the server to mail a code. Confirm checks the email and that a code was
 * typed, then sends both with the stored login uid and token. On success the email is saved
 * locally, a bind broadcast goes out and the dialog closes; otherwise the server's result code is
 * turned into a message.
 */
package com.a.q.aq.accounts.view;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.a.q.aq.accounts.base.AccountBaseDialog;
import com.a.q.aq.accounts.domain.ResponseResult;
import com.a.q.aq.accounts.nets.NetApiClient;
import com.a.q.aq.accounts.utils.AQCommonUtils;
import com.a.q.aq.accounts.utils.AQConstants;
import com.a.q.aq.accounts.utils.SPAccountUtils;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;

/**
 * 绑定邮箱
 */
public class AQAccountBdEmailDialog extends AccountBaseDialog {
    private static final String TAG = AQAccountBdEmailDialog.class.getSimpleName();

    private EditText et_bind_email, et_bind_email_code;

    public AQAccountBdEmailDialog(Activity context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return AQUniR.getLayoutId(mContext, "aq_dialog_account_bind_email");
    }

    @Override
    protected void initView() {
        et_bind_email = rootView.findViewById(AQUniR.getViewID(mContext, "et_bind_email"));
        et_bind_email_code = rootView.findViewById(AQUniR.getViewID(mContext, "et_bind_email_code"));
        // The format is checked here and again in bindEmail, because the field can be edited after
        // a code was requested.
        rootView.findViewById(AQUniR.getViewID(mContext, "bt_bind_email_getcode")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = et_bind_email.getText().toString().trim();
                if (!AQCommonUtils.checkEmail(email)) {
                    toast(getString("account_email_incorrect"));
                    return;
                }
                NetApiClient.getEmailVerificationCode(email, new CodeCallback("account_send_email_code_success"));
            }
        });
        rootView.findViewById(AQUniR.getViewID(mContext, "bt_bind_email_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindEmail();
            }
        });
        rootView.findViewById(AQUniR.getViewID(mContext, "iv_bind_email_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void bindEmail() {
        // Final because the asynchronous callback stores this exact value once the server
        // confirms.
        final String email = et_bind_email.getText().toString().trim();
        String code = et_bind_email_code.getText().toString().trim();
        if (!AQCommonUtils.checkEmail(email)) {
            toast(getString("account_email_incorrect"));
            return;
        }
        if (TextUtils.isEmpty(code)) {
            toast(getString("account_modify_password_email_code_hint"));
            return;
        }
        // Uid and token come from the session saved at login; with no session they are empty
        // strings and are still sent.
        NetApiClient.bindEmail(SPAccountUtils.getLoginUid(mContext), SPAccountUtils.getLoginToken(mContext), email, code, new ProgressCallback() {
            @Override
            public void onResponse(ResponseResult response, int id) {
                AQLogUtil.iT(TAG, "bindEmail code:" + response.result.code);
                if (response.success()) {
                    // The local email changes only after the server reports success, so a failed
                    // bind leaves the stored address as it was.
                    SPAccountUtils.setEmail(mContext, email);
                    toast(getString("account_bind_success"));
                    // Sent after saving the email, so any receiver that reads SPAccountUtils sees
                    // the new address.
                    mContext.sendBroadcast(new Intent(AQConstants.RECEIVER_BIND_EMAIL));
                    dismiss();
                } else {
                    toast(NetApiClient.getErrorMsg(mContext, response.result.code));
                }
            }
        });
    }
}
