package com.a.q.aq.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.a.q.aq.domain.ReloInfoData;
import com.a.q.aq.plugins.AQClient;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQDeviceUtil;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.utils.files.SPStoreUtil;
import com.a.q.aq.utils.net.EncodeUtils;
import com.a.q.aq.utils.net.SubmitEventUtil;

import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 活动弹窗对话框
 */

public class WebPopupDialog extends Dialog {
    public static final String TAG = WebPopupDialog.class.getSimpleName();
    private Context context;
    private BaseWebView webView;
    private ImageView iv_operation_close, iv_operation_per;
    /**
     * Decides on every show whether the "do not show today" checkbox is visible.
     */
    private final Boolean showCheckBox;
    private CheckBox checkbox_aq_popup;

    public WebPopupDialog(Context context, Boolean showCheckBox) {
        super(context, AQUniR.getStyleId(context, "Theme_Dialog_Custom"));
        this.context = context;
        this.showCheckBox = showCheckBox;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int aq_popup_dialog = AQUniR.getLayoutId(context, "aq_popup_dialog");
        // A zero id means the layout resource was not found; onCreate then stops before any view
        // or listener is set up, and the view fields stay null.
        if (aq_popup_dialog == 0) {
            Log.e("test", "aq_popup_dialog为空，请检查资源");
            return;
        }
        setContentView(aq_popup_dialog);
        iv_operation_close = findViewById(AQUniR.getViewID("iv_operation_close"));
        iv_operation_per = findViewById(AQUniR.getViewID("iv_operation_per"));
        checkbox_aq_popup = findViewById(AQUniR.getViewID("checkbox_aq_popup"));
        webView = findViewById(AQUniR.getViewID("web_operation"));

        iv_operation_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        iv_operation_per.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back only when the page has history; otherwise the tap does nothing.
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });

        // The raw address is read from the SDK parameters and rewritten by getUrl before loading;
        // an empty parameter yields an empty address.
        activityUrl = AQSDK.getInstance().getSDKParams().getString("active_url");
        activityUrl = getUrl(activityUrl);
        webView.loadUrl(activityUrl);
        webView.clearHistory();
        // Page scripts reach AndroidToJs through the global name activity_Popup, for example
        // activity_Popup.setEvent(3).
        webView.addJavascriptInterface(new AndroidToJs(), "activity_Popup");
        webView.setHorizontalScrollBarEnabled(false);//水平滚动条不显示
        webView.setVerticalScrollBarEnabled(false);//垂直滚动条不显示
        webView.setWebViewClient(new WebViewClient() {
            //拦截 url 跳转,在里边添加点击链接跳转或者操作
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Records each intercepted address in activityUrl, replacing the one built in
                // onCreate.
                activityUrl = url;
                AQLogUtil.iT(TAG, "shouldOverrideUrlLoading view:" + view + ",url:" + url);
                try {
                    /*处理所谓的intent协议*/
                    if (url.startsWith("intent://")) {
                        AQLogUtil.iT(TAG, "处理intent协议view:" + view + ",url:" + url);

                        try {
                            Intent intent;
                            // The BROWSABLE category is added and the component and selector are
                            // cleared, so the parsed intent resolves like a link click rather than
                            // to a component named in the URI. It starts only when at least one
                            // activity matches, and the link is consumed either way.
                            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            intent.addCategory("android.intent.category.BROWSABLE");
                            intent.setComponent(null);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                                intent.setSelector(null);
                            }

                            List<ResolveInfo> resolves = context.getPackageManager().queryIntentActivities(intent, 0);
                            if (resolves.size() > 0) {
                                context.startActivity(intent);
                            }
                            return true;
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                    }

                    // Any address not starting with http, such as a tel: or market: link, is
                    // handed to the system with NEW_TASK and SINGLE_TOP. The WebView never loads
                    // it, even when no activity could open it.
                    if (!url.startsWith("http")) {
                        // 处理自定义scheme跳转逻辑
                        AQLogUtil.iT(TAG, "shouldOverrideUrlLoading 处理自定义scheme-->" + url);
                        try {
                            Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            context.startActivity(intent1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // http and https addresses reach this point, and the default client lets the
                // WebView load them itself.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        //网页中下载的资源时的监听
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long length) {
                AQLogUtil.iT(TAG, "onDownloadStart url" + url + ",contentDisposition:" + contentDisposition + ",mimetype:" + mimetype);
            }
        });
        // The box is unchecked before the listener is attached, so this reset fires no callback
        // and leaves any stored day untouched.
        checkbox_aq_popup.setChecked(false); //默认为不选中，即：一直弹弹窗
        checkbox_aq_popup.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                AQLogUtil.iT(TAG, "b:" + b);
                // Checking stores today's date as the suppression day; unchecking writes an empty
                // string, which reads the same as no entry.
                if(b){
                    saveCurrentDay();
                }else{
                    removeCurrentDay();
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // super.show runs onCreate on the first show, so the checkbox has been looked up by this
        // point; its visibility is reapplied from showCheckBox on every show.
        checkbox_aq_popup.setVisibility(showCheckBox?View.VISIBLE:View.GONE);
    }

    public void saveCurrentDay(){
        AQLogUtil.iT(TAG, "点击今日不再弹出");
        Date dt=new Date();
        // The day is formatted as yyyyMMdd in the device's default time zone, so the value changes
        // at local midnight.
        SimpleDateFormat dayFormat=new SimpleDateFormat("yyyyMMdd");
        String currentDay = dayFormat.format(dt);
        SPStoreUtil.savePopupCurrentDay(context,currentDay);
    }

    public void removeCurrentDay(){
        // Writes an empty string instead of removing the key; getPopupCurrentDay returns an empty
        // string in both cases.
        SPStoreUtil.savePopupCurrentDay(context,"");
    }

    /**
     * Only methods marked JavascriptInterface are callable from page script, and those calls
     * arrive on a WebView thread rather than the main thread.
     */
    class AndroidToJs {

        // @JavascriptInterface仍然必不可少涵盖
        @JavascriptInterface
        public void setEvent(int type) {
            AQLogUtil.iT(TAG, "JS调用了Android的setEvent方法 type =" + type);

            // Passes the page-supplied event type on unchanged to SubmitEventUtil.
            SubmitEventUtil.submitOrSaveData(type);
        }

        @JavascriptInterface
        public void SVDidClickCloseButton() {
            AQLogUtil.iT(TAG, "JS调用了Android的logout方法");
            // Closes the dialog with dismiss, so unlike the close button it does not go through
            // cancel.
            WebPopupDialog.this.dismiss();
        }

        @JavascriptInterface
        public void SVDidClickCloseAllDayButton() {
            AQLogUtil.iT(TAG, "JS调用了Android的closeCenter方法");
        }
    }

    private String activityUrl;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AQLogUtil.iT(TAG, "keycode:" + keyCode + ",event:" + event);
        // Only a back key press is intercepted, and only while the page has history; otherwise the
        // default dialog handling applies, which can close the dialog.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private String getUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            AQLogUtil.iT(TAG, "请检查是否配置活动弹窗链接active_url");
            // onCreate still passes this empty result to loadUrl.
            return "";
        }
        String country = AQDeviceUtil.getlanCountry(context);
        AQLogUtil.iT("", "country:" + country);
        ReloInfoData reloInfoData = AQClient.getInstance().getExtraData();
        // Role and server stay empty when no extra data has been set.
        String roleId = "";
        String serverId = "";
        if (reloInfoData != null) {
            roleId = reloInfoData.getRoleID();
            serverId = reloInfoData.getServerID();
        }
        // Underscores become hyphens, so a value such as zh_CN is sent as zh-CN in the langu
        // parameter.
        if (country.contains("_")) {
            country = country.replace("_", "-");
        }
        // A question mark is appended directly, so an address that already has a query would get a
        // second one. The result is the base address followed by
        // ?AppId=..&AppChildId=..&channelId=..&langu=..&userId=..&roleId=..&serverId=..&deviceid=..,
        // with each value URL-encoded.
        StringBuilder sb = new StringBuilder(url);
        sb.append("?");
        sb.append("AppId");
        sb.append("=");
        // Numeric ids are turned into strings by concatenating an empty string before encoding.
        sb.append(EncodeUtils.toURLEncoded(AQSDK.getInstance().getSDKAppID() + ""));
        sb.append("&");
        sb.append("AppChildId");
        sb.append("=");
        sb.append(EncodeUtils.toURLEncoded(AQSDK.getInstance().getSubSDKAppId() + ""));
        sb.append("&");
        sb.append("channelId");
        sb.append("=");
        sb.append(EncodeUtils.toURLEncoded(AQSDK.getInstance().getCurrChannel() + ""));
        sb.append("&");
        sb.append("langu");
        sb.append("=");
        sb.append(EncodeUtils.toURLEncoded(country));
        sb.append("&userId=");
        sb.append(EncodeUtils.toURLEncoded(AQClient.getUserId()));
        sb.append("&roleId=");
        sb.append(EncodeUtils.toURLEncoded(roleId));
        sb.append("&serverId=");
        sb.append(EncodeUtils.toURLEncoded(serverId));
        sb.append("&deviceid=");
        sb.append(EncodeUtils.toURLEncoded(AQSDK.getInstance().getAID()));
        AQLogUtil.iT(TAG, "sb:" + sb.toString());
        return sb.toString();
    }
}
