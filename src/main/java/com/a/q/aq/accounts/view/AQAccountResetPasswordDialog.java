/*
 * Dialog that resets a password with a verification code sent to a phone or an email address. The
 * constructor fixes the user id and the target. The static ModifyPasswordType chooses the wording
 * when the view is built: 0 means phone, and any other value means email. Send asks the server to
 * send a code to the target. Confirm checks the code and the new password, then sends the
 * password's MD5. On success the saved password is updated, and back closes this dialog and
 * reopens the login dialog if INSTANCE still holds it.
 */
package com.a.q.aq.accounts.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.a.q.aq.accounts.base.AccountBaseDialog;
import com.a.q.aq.accounts.domain.ResponseResult;
import com.a.q.aq.accounts.nets.NetApiClient;
import com.a.q.aq.accounts.utils.AQAccountUtils;
import com.a.q.aq.accounts.utils.AQCommonUtils;
import com.a.q.aq.accounts.utils.MD5;
import com.a.q.aq.accounts.utils.SPAccountUtils;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;

/**
 * 重置密码：验证码发到绑定的手机或邮箱，输入验证码和新密码
 */
public class AQAccountResetPasswordDialog extends AccountBaseDialog {
    private static final String TAG = AQAccountResetPasswordDialog.class.getSimpleName();
    // 0 手机，1 邮箱
    public static int ModifyPasswordType;

    private final String userId;
    private final String target;
    private EditText et_reset_code, et_reset_password;

    public AQAccountResetPasswordDialog(Activity context, String userId, String target) {
        super(context);
        this.userId = userId;
        this.target = target;
    }

    @Override
    protected int getLayoutId() {
        return AQUniR.getLayoutId(mContext, "aq_dialog_account_reset_password");
    }

    @Override
    protected void initView() {
        TextView tv_reset_target = rootView.findViewById(AQUniR.getViewID(mContext, "tv_reset_target"));
        String format = mContext.getString(AQUniR.getStringId(mContext, ModifyPasswordType == 0 ? "account_dlg_code_to_phone" : "account_dlg_code_to_email"));
        // The chosen text is a format string, and target fills its placeholder.
        tv_reset_target.setText(String.format(format, target));
        et_reset_code = rootView.findViewById(AQUniR.getViewID(mContext, "et_reset_code"));
        et_reset_password = rootView.findViewById(AQUniR.getViewID(mContext, "et_reset_password"));
        rootView.findViewById(AQUniR.getViewID(mContext, "bt_reset_getcode")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
        rootView.findViewById(AQUniR.getViewID(mContext, "bt_reset_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPassword();
            }
        });
        rootView.findViewById(AQUniR.getViewID(mContext, "iv_reset_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    @Override
    public void onBackPressed() {
        back();
    }

    //回到先前的账号登录界面（如有）
    private void back() {
        dismiss();
        // INSTANCE is null once the login dialog has been closed or has logged in; in that case
        // this dialog only closes.
        if (null != AQAccountLoginDialogAccount.INSTANCE) {
            AQAccountLoginDialogAccount.INSTANCE.show();
        }
    }

    private void sendCode() {
        if (netWrokErrToast()) {
            return;
        }
        // No format check is done here; target is sent exactly as the constructor received it.
        NetApiClient.sendCode(target, new CodeCallback("account_dlg_code_sent"));
    }

    private void resetPassword() {
        String code = et_reset_code.getText().toString().trim();
        final String password = et_reset_password.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            toast(getString("account_input_Verification_code"));
            return;
        }
        // The same 6–20 length rule as login; it is checked before the network check, so bad input
        // gets its own message.
        if (!AQCommonUtils.checkPassword(password)) {
            toast(getString("account_modify_password_format_incorrect"));
            return;
        }
        if (netWrokErrToast()) {
            return;
        }
        NetApiClient.resetPassword(userId, target, code, MD5.md5(password), new ProgressCallback() {
            @Override
            public void onResponse(ResponseResult response, int id) {
                AQLogUtil.iT(TAG, "resetPassword code:" + response.result.code);
                if (response.success()) {
                    // The account is saved under userId; the stored session password changes only
                    // when userId equals the stored user name.
                    AQAccountUtils.saveUsers(mContext, userId, password);
                    if (userId.equals(SPAccountUtils.getUsername(mContext))) {
                        SPAccountUtils.setPassword(mContext, password);
                    }
                    toast(getString("account_dlg_password_changed"));
                    back();
                } else {
                    toast(NetApiClient.getErrorMsg(mContext, response.result.code));
                }
            }
        });
    }
}
