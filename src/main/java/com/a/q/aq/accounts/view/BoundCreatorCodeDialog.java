/*
 * Shows an already bound creator code, with its allowed-unbind date, auto-unbind date and rules,
 * all from the CreatorCodeData passed at construction. show fills these texts and shows the unbind
 * button only when mData.unbundled() is true. Tapping unbind opens a TipsDialog; only its right
 * button goes on to unBind, which sends the stored uid and tokens to CreatorCodeManager with this
 * dialog as the callback. success closes the dialog and toasts the message. fail only logs and
 * toasts, leaving the dialog open.
 */
package com.a.q.aq.accounts.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.a.q.aq.accounts.base.AccountBaseDialog;
import com.a.q.aq.accounts.domain.CreatorCodeData;
import com.a.q.aq.accounts.iCallback.CreatorCodeCallback;
import com.a.q.aq.accounts.iCallback.TipsCallback;
import com.a.q.aq.accounts.internal.CreatorCodeManager;
import com.a.q.aq.accounts.utils.SPAccountUtils;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;

public class BoundCreatorCodeDialog extends AccountBaseDialog implements View.OnClickListener, CreatorCodeCallback<String> {
    private static final String TAG = BoundCreatorCodeDialog.class.getSimpleName();
    private final String DEFAULT_ALLOW_UNBIND_DATE="";

    private ImageView mIv_creator_code_bound_close;
    private TextView mTv_allow_unbind_date;
    private TextView mTv_creator_code;
    private TextView mTv_auto_unbind_date;
    private TextView mTv_bound_creator_code_rules;
    private Button mBt_creator_code_unbind;


    /**
     * Read on every show, so the screen reflects this object's fields as they are at that moment.
     */
    private final CreatorCodeData mData;

    public BoundCreatorCodeDialog(Activity context, CreatorCodeData data) {
        super(context);
        mData = data;
    }

    @Override
    protected int getLayoutId() {
        return AQUniR.getLayoutId(mContext, "aq_dialog_creator_code_bound");
    }

    @Override
    protected void initView() {
        mIv_creator_code_bound_close = rootView.findViewById(AQUniR.getViewID(mContext, "iv_creator_code_bound_close"));
        mTv_allow_unbind_date = rootView.findViewById(AQUniR.getViewID(mContext, "tv_allow_unbind_date"));
        mTv_creator_code = rootView.findViewById(AQUniR.getViewID(mContext, "tv_creator_code"));
        mTv_auto_unbind_date = rootView.findViewById(AQUniR.getViewID(mContext, "tv_auto_unbind_date"));
        mTv_bound_creator_code_rules = rootView.findViewById(AQUniR.getViewID(mContext, "tv_bound_creator_code_rules"));
        mBt_creator_code_unbind = rootView.findViewById(AQUniR.getViewID(mContext, "bt_creator_code_unbind"));

        mIv_creator_code_bound_close.setOnClickListener(this);
        mBt_creator_code_unbind.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
        mTv_creator_code.setText(mData.creatorCode);
        mTv_allow_unbind_date.setText(mData.allowUnbindDate);
        mTv_auto_unbind_date.setText(mData.autoUnbindDate);
        mTv_bound_creator_code_rules.setText(mData.ruleMessage);
        // Recomputed on every show: VISIBLE when unbundled() returns true, GONE otherwise.
        mBt_creator_code_unbind.setVisibility(getUnBindBtVisibility());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }

    private int getUnBindBtVisibility() {
        if (mData.unbundled()) {
            return View.VISIBLE;
        }
        return View.GONE;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AQUniR.getViewID(mContext, "iv_creator_code_bound_close")) {
            dismiss();
        } else if (id == AQUniR.getViewID(mContext, "bt_creator_code_unbind")) {
            unBoundCreatorCode();
        }
    }

    private void unBoundCreatorCode() {
        String tips = mContext.getString(AQUniR.getStringId(mContext, "account_creator_code_unbind_tips"));
        // Unbinding needs a confirmation. The left button only logs, so cancelling sends nothing.
        new TipsDialog.Builder().setContent(tips)
                .setHideTitle(true)
                .setTipsCallback(new TipsCallback() {
                    @Override
                    public void onLeft() {
                        AQLogUtil.iT(TAG, "取消解绑:");
                    }

                    @Override
                    public void onRight() {
                        AQLogUtil.iT(TAG, "确定解绑:");
                        unBind();
                    }
                }).build(mContext).show();
    }


    private void unBind() {
        String aq_uid = SPAccountUtils.getLoginUid(mContext);
        String token = SPAccountUtils.getToken(mContext);
        String login_token = SPAccountUtils.getLoginToken(mContext);
        // Arguments go in the order uid, token, login token, the same order the creator-code entry
        // dialog uses for bind.
        CreatorCodeManager.getInstance(mContext).unBind(aq_uid, token, login_token, this);
    }

    @Override
    public void success(String message) {
        // The dialog is dismissed before the toast; the toast uses mContext, so it still shows
        // after the dialog closes.
        dismiss();
        AQLogUtil.iT(TAG, "CreatorCode解绑成功:" + message);
        showToast(message);
    }

    @Override
    public void fail(String code, String message) {
        AQLogUtil.iT(TAG, "code:" + code + ",message:" + message);
        showToast(message);
    }

    private void showToast(String message) {
        // Null or empty messages are skipped, so a callback with no text shows no toast.
        if (!TextUtils.isEmpty(message)) Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }
}
