/*
 * A singleton holding the logged-in user's id, the last role data the game set, and a helper that
 * shows a URL full screen in a dialog. userId is package-visible, so AQSDK writes it on login and
 * clears it on logout. getUserId is static and reads the id without needing the instance.
 */
package com.a.q.aq.plugins;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import com.a.q.aq.domain.ReloInfoData;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.view.BaseWebView;

/**
 * The logged-in user, the game's last role, and the SDK's web page dialog.
 */
public class AQClient {
    private static final String TAG = "AQClient";
    private static AQClient instance;
    static String userId;
    private ReloInfoData extraData;

    public static synchronized AQClient getInstance() {
        if (instance == null) {
            instance = new AQClient();
        }
        return instance;
    }

    public static String getUserId() {
        return userId;
    }

    public boolean getZm() {
        // A missing "zm" parameter counts as 0, so only an explicit 1 returns true; AQSDK.init
        // must have run first, since the parameters are null until then.
        return AQSDK.getInstance().getSDKParams().getInt("zm", 0) == 1;
    }

    public ReloInfoData getExtraData() {
        return extraData;
    }

    public void setExtraData(ReloInfoData extraData) {
        this.extraData = extraData;
    }

    /**
     * Shows the url in a dialog; back or the dialog's close ends it.
     */
    public Dialog showWV(Context context, String url) {
        AQLogUtil.iT(TAG, "showWV " + url);
        Dialog dialog = new Dialog(context, AQUniR.getStyleId(context, "Theme_Dialog_Custom"));
        BaseWebView webView = new BaseWebView(context);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        dialog.setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.show();
        // Run after show, this sizes the dialog's window to the whole screen; the content view's
        // MATCH_PARENT params alone do not stretch the window.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }
}
