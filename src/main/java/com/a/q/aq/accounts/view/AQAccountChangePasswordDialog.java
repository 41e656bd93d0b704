/*
 * Reuses the reset-password dialog for the stored user name and email, then sets the shared type
 * to 1 so the target is worded as an email.
 */
package com.a.q.aq.accounts.view;

import android.app.Activity;

import com.a.q.aq.accounts.utils.SPAccountUtils;

/**
 * 修改密码：通过绑定的邮箱，流程同重置密码
 */
public class AQAccountChangePasswordDialog extends AQAccountResetPasswordDialog {

    public AQAccountChangePasswordDialog(Activity context) {
        super(context, SPAccountUtils.getUsername(context), SPAccountUtils.getEmail(context));
        ModifyPasswordType = 1;
    }
}
