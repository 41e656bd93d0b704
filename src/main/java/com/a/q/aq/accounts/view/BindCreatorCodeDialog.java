/*
 * Lets the user enter a creator code and binds it to the logged-in account through
 * CreatorCodeManager. The close and save buttons share this class's onClick, which tells them
 * apart by resource id. show fills the rules text from the CreatorCodeData passed at construction.
 * Save trims the input and checks it with AQAccountUtils.checkCreatorCode; if it passes, the code
 * is bound with the stored uid and tokens, with this dialog as the callback. success toasts and
 * closes, while fail toasts and leaves the dialog open for another try.
 */
package com.a.q.aq.accounts.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.a.q.aq.accounts.base.AccountBaseDialog;
import com.a.q.aq.accounts.domain.CreatorCodeData;
import com.a.q.aq.accounts.iCallback.CreatorCodeCallback;
import com.a.q.aq.accounts.internal.CreatorCodeManager;
import com.a.q.aq.accounts.utils.AQAccountUtils;
import com.a.q.aq.accounts.utils.SPAccountUtils;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;

public class BindCreatorCodeDialog extends AccountBaseDialog implements View.OnClickListener, CreatorCodeCallback<String> {
    private static final String TAG = BindCreatorCodeDialog.class.getSimpleName();

    private ImageView mIv_bind_creator_code_close;
    private EditText mEt_creator_code;
    private Button mBt_creator_code_save;
    private TextView mTv_bind_creator_code_rules;


    /**
     * Supplied by the caller. Only its rule message is used, and it is applied on every show.
     */
    private final CreatorCodeData mData;

    public BindCreatorCodeDialog(Activity context, CreatorCodeData data) {
        super(context);
        mData = data;
    }

    @Override
    protected int getLayoutId() {
        return AQUniR.getLayoutId(mContext, "aq_dialog_bind_creator_code");
    }

    @Override
    protected void initView() {
        mIv_bind_creator_code_close = rootView.findViewById(AQUniR.getViewID(mContext, "iv_bind_creator_code_close"));
        mEt_creator_code = rootView.findViewById(AQUniR.getViewID(mContext, "et_creator_code"));
        mBt_creator_code_save = rootView.findViewById(AQUniR.getViewID(mContext, "bt_creator_code_save"));
        mTv_bind_creator_code_rules = rootView.findViewById(AQUniR.getViewID(mContext, "tv_bind_creator_code_rules"));

        mIv_bind_creator_code_close.setOnClickListener(this);
        mBt_creator_code_save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids are looked up by name through AQUniR at click time and compared with the id of the
        // clicked view.
        if (id == AQUniR.getViewID(mContext, "iv_bind_creator_code_close")) {
            dismiss();
        } else if (id == AQUniR.getViewID(mContext, "bt_creator_code_save")) {
            bindCreatorCode();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }

    @Override
    public void show() {
        super.show();
        mTv_bind_creator_code_rules.setText(mData.ruleMessage);
    }

    //绑定CreatorCode
    private void bindCreatorCode() {
        String crestor_code = mEt_creator_code.getText().toString().trim();
        String aq_uid = SPAccountUtils.getLoginUid(mContext);
        String login_token = SPAccountUtils.getLoginToken(mContext);
        String token = SPAccountUtils.getToken(mContext);
        // If the check fails, no request is sent and the dialog stays as it is.
        if (AQAccountUtils.checkCreatorCode(mContext, crestor_code)) {
            CreatorCodeManager.getInstance(mContext).bind(aq_uid, token, login_token, crestor_code, this);
        }
    }

    @Override
    public void success(String message) {
        showToast(message);
        dismiss();
        AQLogUtil.iT(TAG, "CreatorCode绑定成功:");
    }

    @Override
    public void fail(String code, String message) {
        AQLogUtil.iT(TAG, "绑定失败:");
        showToast(message);
    }

    private void showToast(String message) {
        // Null or empty messages are skipped, so a callback with no text produces no blank toast.
        if (!TextUtils.isEmpty(message))
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }

}
