/*
 * Base for the account dialogs. The constructor applies the shared style and creates the progress
 * dialog; onCreate inflates the subclass layout and calls initView. The inner callbacks tie
 * requests to the dialog: ProgressCallback shows progress for the request's duration and toasts
 * failures, and CodeCallback toasts the outcome of a verification-code request.
 */
package com.a.q.aq.accounts.base;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import okhttp3.Call;
import okhttp3.Request;

import com.a.q.aq.accounts.domain.ResponseResult;
import com.a.q.aq.accounts.iCallback.GsonCallback;
import com.a.q.aq.accounts.nets.NetApiClient;
import com.a.q.aq.utils.AQDeviceUtil;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.view.AQProgressDialog;

/**
 * 账号对话框基类：子类给出布局，在 initView 中查找控件
 */
public abstract class AccountBaseDialog extends Dialog {
    protected Activity mContext;
    protected View rootView;
    protected AQProgressDialog progressDialog;

    public AccountBaseDialog(Activity context) {
        super(context, AQUniR.getStyleId(context, "AccountLoginDialogStyle"));
        mContext = context;
        progressDialog = new AQProgressDialog(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Blocks only outside touches; the back key still cancels, as in the Dialog default.
        setCanceledOnTouchOutside(false);
        rootView = LayoutInflater.from(mContext).inflate(getLayoutId(), null);
        setContentView(rootView);
        // initView runs only after setContentView, so subclasses can find views in rootView or via
        // findViewById.
        initView();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    /**
     * 无网络时提示并返回true
     */
    protected boolean netWrokErrToast() {
        if (AQDeviceUtil.isNetWorkAvailable(mContext)) {
            return false;
        }
        toast(getString("account_dlg_network_error"));
        return true;
    }

    protected String getString(String name) {
        // Resolves the string by resource name at run time through AQUniR.
        return mContext.getString(AQUniR.getStringId(mContext, name));
    }

    protected void toast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 请求期间显示进度框，请求失败时提示
     */
    protected abstract class ProgressCallback extends GsonCallback {
        @Override
        public void onBefore(Request request, int id) {
            super.onBefore(request, id);
            // NetApiClient posts onBefore and onAfter to the main thread and calls onAfter after
            // both success and error, so the progress dialog shown here is dismissed in either
            // case.
            progressDialog.show();
        }

        @Override
        public void onAfter(int id) {
            super.onAfter(id);
            progressDialog.dismiss();
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            toast(getString("account_request_fail"));
        }
    }

    /**
     * 验证码请求：发出时提示 sentName 的文字，否则提示服务器的错误
     */
    protected class CodeCallback extends GsonCallback {
        private final String sentName;

        public CodeCallback(String sentName) {
            this.sentName = sentName;
        }

        @Override
        public void onResponse(ResponseResult response, int id) {
            // On failure the text comes from the result code, e.g. code 1002 shows
            // account_dlg_error_1002 if that string exists, else the generic failure text with
            // (1002); a failed response must carry a result object.
            toast(response.success() ? getString(sentName) : NetApiClient.getErrorMsg(mContext, response.result.code));
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            toast(getString("account_request_fail"));
        }
    }
}
