/*
 * Shows a non-cancelable tips dialog with an optional title, a message and one or two text
 * buttons, configured through the nested Builder. The Builder collects the settings, and build
 * passes the Builder to the constructor, which copies every value into the dialog's fields once,
 * so later Builder changes do not reach an already built dialog. When the dialog is created,
 * onCreate inflates a layout found by name, looks up its views and hands off to init, which
 * applies the copied settings. Button taps go through onClick, which may dismiss the dialog and
 * then reports left or right to the optional TipsCallback.
 */
package com.a.q.aq.accounts.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.a.q.aq.accounts.iCallback.TipsCallback;
import com.a.q.aq.utils.AQUniR;
import com.facebook.stetho.common.LogUtil;

public class TipsDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = TipsDialog.class.getSimpleName();
    private TextView mTvTipsTitle;
    private TextView mTvTipsContent;
    private TextView mTvTipsLeft;
    private TextView mTvTipsRight;
    private View mViewTipsLine;
    private TipsCallback mCallback;
    private Context mContext;
    private String mTitle;
    private String mContent;
    private String mLeft;
    private String mRight;
    private boolean mHideTitle;
    private boolean mOneBt;
    private int mLeftColor;
    private int mRightColor;
    /**
     * When true, tapping either button leaves the dialog open; because the dialog is also not
     * cancelable, closing it is then up to the caller or the callback.
     */
    private boolean mNoDismiss;

    public TipsDialog(Context context, Builder builder) {
        // The theme is looked up by resource name through AQUniR rather than through a compiled R
        // id.
        super(context, AQUniR.getStyleId(context, "AccountLoginDialogStyle"));
        mContext = context;
        mTitle = builder.mTitle;
        mContent = builder.mContent;
        mLeft = builder.mLeft;
        mRight = builder.mRight;
        mHideTitle = builder.mHideTitle;
        mOneBt = builder.mOneBt;
        mLeftColor = builder.mLeftColor;
        mRightColor = builder.mRightColor;
        mCallback = builder.mTipsCallback;
        mNoDismiss = builder.mNoDismiss;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = AQUniR.getLayoutId(mContext, "aq_dialog_tips");
        // A zero id means the layout name was not resolved; returning here skips setContentView
        // and every view lookup, so init never runs and the view fields stay null.
        if (layoutId == 0) {
            LogUtil.e(TAG, "dialog_tips为空，请检查资源文件:");
            return;
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(layoutId);
        // Back presses and touches outside the dialog are both ignored, so the buttons or an
        // external dismiss call are the only ways to close it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        mTvTipsTitle = findViewById(AQUniR.getViewID(mContext, "tv_tips_title"));
        mTvTipsContent = findViewById(AQUniR.getViewID(mContext, "tv_tips_content"));
        mTvTipsLeft = findViewById(AQUniR.getViewID(mContext, "tv_tips_left"));
        mTvTipsRight = findViewById(AQUniR.getViewID(mContext, "tv_tips_right"));
        mViewTipsLine = findViewById(AQUniR.getViewID(mContext, "view_tips_line"));

        mTvTipsLeft.setOnClickListener(this);
        mTvTipsRight.setOnClickListener(this);
        // The left button and the divider are made visible here first; init may hide them again in
        // one-button mode, so this call must come before init.
        mTvTipsLeft.setVisibility(View.VISIBLE);
        mViewTipsLine.setVisibility(View.VISIBLE);

        init();
    }

    private void init() {
        mTvTipsTitle.setVisibility(mHideTitle ? View.GONE : View.VISIBLE);
        // Null or empty strings leave the text that the layout defines, so Builder fields that
        // were never set fall back to the layout defaults.
        if (!TextUtils.isEmpty(mTitle)) {
            mTvTipsTitle.setText(mTitle);
        }
        if (!TextUtils.isEmpty(mContent)) {
            mTvTipsContent.setText(mContent);
        }
        if (!TextUtils.isEmpty(mLeft)) {
            mTvTipsLeft.setText(mLeft);
        }
        if (!TextUtils.isEmpty(mRight)) {
            mTvTipsRight.setText(mRight);
        }
        // One-button mode hides the left button and the divider, which leaves only the right
        // button and its onRight callback.
        if (mOneBt) {
            mTvTipsLeft.setVisibility(View.GONE);
            mViewTipsLine.setVisibility(View.GONE);
        }
        // Zero is treated as unset, so the layout color is kept; this means a fully transparent
        // color value of 0x00000000 cannot be applied.
        if (mLeftColor != 0) {
            mTvTipsLeft.setTextColor(mLeftColor);
        }
        if (mRightColor != 0) {
            mTvTipsRight.setTextColor(mRightColor);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // View ids are resolved by name on each click and compared with the tapped view's id; taps
        // on any other view do nothing.
        if (id == AQUniR.getViewID(mContext, "tv_tips_left")) {
            // Dismiss is requested before the callback runs, so a callback that opens another
            // dialog does so after this one has been dismissed.
            if (!mNoDismiss) {
                dismiss();
            }
            if (mCallback != null) {
                mCallback.onLeft();
            }
        } else if (id == AQUniR.getViewID(mContext, "tv_tips_right")) {
            if (!mNoDismiss) {
                dismiss();
            }
            if (mCallback != null) {
                mCallback.onRight();
            }
        }
    }

    /**
     * Each setter stores one value and returns the same Builder for chaining. Unset fields keep
     * Java defaults: null texts and zero colors mean the layout's values, and false flags mean the
     * title is shown, both buttons are shown and a tap dismisses the dialog.
     */
    public static class Builder {
        private String mTitle;
        private String mContent;
        private String mLeft;
        private String mRight;
        private int mLeftColor;
        private int mRightColor;
        private boolean mHideTitle;
        private boolean mOneBt;
        private boolean mNoDismiss;
        private TipsCallback mTipsCallback;

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setContent(String content) {
            mContent = content;
            return this;
        }

        public Builder setLeft(String left) {
            mLeft = left;
            return this;
        }

        public Builder setRight(String right) {
            mRight = right;
            return this;
        }

        public Builder setLeftColor(int leftColor) {
            mLeftColor = leftColor;
            return this;
        }

        public Builder setRightColor(int rightColor) {
            mRightColor = rightColor;
            return this;
        }

        public Builder setHideTitle(boolean hideTitle) {
            mHideTitle = hideTitle;
            return this;
        }

        public Builder setOneBt(boolean oneBt) {
            mOneBt = oneBt;
            return this;
        }

        public Builder setNoDismiss(boolean noDismiss) {
            mNoDismiss = noDismiss;
            return this;
        }

        public Builder setTipsCallback(TipsCallback callback) {
            mTipsCallback = callback;
            return this;
        }

        /**
         * Each call creates a new dialog from the current values, so the Builder can be reused;
         * the returned dialog is not shown until show is called on it.
         */
        public TipsDialog build(Context context) {
            return new TipsDialog(context, this);
        }
    }
}
