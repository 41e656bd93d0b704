/*
 * Prompt shown before switching accounts that offers logout, binding or closing. Each button
 * dismisses the dialog first and then calls the optional listener; bind also opens
 * BdAccountDialog. When isForcedBind is true the logout button is hidden, so only bind and close
 * remain.
 */
package com.a.q.aq.accounts.view;

import android.app.Activity;
import android.view.View;

import com.a.q.aq.accounts.base.AccountBaseDialog;
import com.a.q.aq.utils.AQUniR;

/**
 * 切换账号提示：当前账号未绑定，可先绑定；强制绑定时不能退出
 */
public class SwitchAccountTipsDialog extends AccountBaseDialog {
    private final boolean isForcedBind;
    /**
     * May stay null; every click checks it before calling.
     */
    private ILogoutTipsListenter iListenter;

    public interface ILogoutTipsListenter {
        void onLogout();

        void onBind();

        void onClosed();
    }

    public SwitchAccountTipsDialog(Activity context, boolean isForcedBind) {
        super(context);
        this.isForcedBind = isForcedBind;
    }

    public void setiListenter(ILogoutTipsListenter iListenter) {
        this.iListenter = iListenter;
    }

    @Override
    protected int getLayoutId() {
        return AQUniR.getLayoutId(mContext, "aq_dialog_switch_account_tips");
    }

    @Override
    protected void initView() {
        View bt_switch_tips_logout = rootView.findViewById(AQUniR.getViewID(mContext, "bt_switch_tips_logout"));
        // Hidden rather than disabled, so a forced bind offers no logout at all.
        bt_switch_tips_logout.setVisibility(isForcedBind ? View.GONE : View.VISIBLE);
        bt_switch_tips_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (iListenter != null) iListenter.onLogout();
            }
        });
        rootView.findViewById(AQUniR.getViewID(mContext, "bt_switch_tips_bind")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The bind dialog is constructed before onBind runs, so the listener already sees
                // BdAccountDialog.INSTANCE set.
                new BdAccountDialog(mContext).show();
                if (iListenter != null) iListenter.onBind();
            }
        });
        // The close icon stays visible even when binding is forced, and it reports onClosed.
        rootView.findViewById(AQUniR.getViewID(mContext, "iv_switch_tips_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (iListenter != null) iListenter.onClosed();
            }
        });
    }
}
