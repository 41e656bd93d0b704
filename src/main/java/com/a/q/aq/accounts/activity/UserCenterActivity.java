/*
 * Shows an account center screen with two tabs: a support web page in a WebView, and an account
 * panel with bind, password, email, switch-account, network-check and creator-code entries.
 * onCreate finds the views and wires their clicks, loads the support URL, fetches the bound email
 * when the account is bound and the device is online, and asks the server whether binding is
 * forced. A receiver registered in onCreate and unregistered in onDestroy repeats the email
 * refresh and password-entry update whenever the bind-email broadcast arrives. File picks
 * requested by the web page are held in one of two callback fields and answered in
 * onActivityResult, which also passes social-login request codes on to their login APIs. The
 * fields email and isForcedBind are set by network callbacks and read later by click handlers.
 */
package com.a.q.aq.accounts.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.a.q.aq.accounts.AQAccountCenter;
import com.a.q.aq.accounts.base.AccountBaseWebView;
import com.a.q.aq.accounts.domain.CreatorCodeData;
import com.a.q.aq.accounts.domain.ResponseResult;
import com.a.q.aq.accounts.domain.UserResult;
import com.a.q.aq.accounts.iCallback.GsonCallback;
import com.a.q.aq.accounts.iCallback.QueryCreatorCodeCallback;
import com.a.q.aq.accounts.internal.CreatorCodeManager;
import com.a.q.aq.accounts.nets.NetApiClient;
import com.a.q.aq.accounts.otherlogin.FBLoginApi;
import com.a.q.aq.accounts.otherlogin.GoogleLoginApi;
import com.a.q.aq.accounts.otherlogin.LineLoginApi;
import com.a.q.aq.accounts.otherlogin.TwitterLoginApi;
import com.a.q.aq.accounts.otherlogin.VKLoginApi;
import com.a.q.aq.accounts.utils.AQAccountUtils;
import com.a.q.aq.accounts.utils.AQCommonUtils;
import com.a.q.aq.accounts.utils.AQConstants;
import com.a.q.aq.accounts.utils.SPAccountUtils;
import com.a.q.aq.accounts.view.AQAccountBdEmailDialog;
import com.a.q.aq.accounts.view.AQAccountChangePasswordDialog;
import com.a.q.aq.accounts.view.BdAccountDialog;
import com.a.q.aq.accounts.view.BindCreatorCodeDialog;
import com.a.q.aq.accounts.view.BoundCreatorCodeDialog;
import com.a.q.aq.accounts.view.SwitchAccountTipsDialog;
import com.a.q.aq.plugins.AQClient;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQDeviceUtil;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.utils.files.SPStoreUtil;
import com.a.q.aq.utils.net.SubmitEventUtil;
import com.a.q.aq.view.AQProgressDialog;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 用户中心
 */
public class UserCenterActivity extends Activity implements View.OnClickListener {


    private static final String TAG = UserCenterActivity.class.getSimpleName();
    private Button btnLeft, btnRight;
    private RelativeLayout layoutGAMEAccount;
    /**
     * WebView that hosts the support page. It is visible while the left tab is selected and hidden
     * while the account tab is shown.
     */
    private AccountBaseWebView layoutKefu;
    private TextView tv_center_bind_account, tv_center_change_password, tv_center_logout, tv_center_bind_email, tv_center_creator_code;
    private AQProgressDialog progressDialog;
    /**
     * Last email learned by getBindEmail. It stays null until a lookup runs, and it is "" when the
     * stored credentials are missing. Both the change-password click and
     * switchBindEmailOrUnbindEmail treat null and "" alike as no bound email.
     */
    private String email;

    private ImageView imageAccountBack;

    /**
     * Starts true and becomes false only when the forced-bind query replies with code 0. A failed
     * query leaves it at whatever it held before, and its value is handed to
     * SwitchAccountTipsDialog.
     */
    private boolean isForcedBind = true;
    /**
     * Set by the three openFileChooser overloads, while uploadMessageAboveL is set by
     * onShowFileChooser. Each field is set to null once its callback has been answered, so a later
     * pick cannot reuse an old callback.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Kept in a field so onDestroy can unregister the same instance that registerBindEmailReceiver
     * registered.
     */
    private BindGAMEAccountBroadcastReceiver receiver;//广播

    private TextView tv_center_network;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout id is looked up by its resource name through AQUniR rather than through a
        // generated R constant.
        setContentView(AQUniR.getLayoutId(this, "aq_dialog_accont_accountcentenr"));
        initView();
        // Registration comes after initView, so by the time a broadcast can reach onReceive,
        // tv_center_change_password and the other views are already assigned.
        registerBindEmailReceiver();
    }

    /**
     * 广播
     */
    private void registerBindEmailReceiver() {
        // The receiver reacts only to the AQConstants.RECEIVER_BIND_EMAIL action and lives as long
        // as this activity instance. Event 2018 is submitted once per registration, which means
        // once per onCreate.
        receiver = new BindGAMEAccountBroadcastReceiver();
        IntentFilter filter = new IntentFilter(AQConstants.RECEIVER_BIND_EMAIL);
        registerReceiver(receiver, filter);
        SubmitEventUtil.submitOrSaveData(2018);
    }

    /**
     * 广播
     */
    public class BindGAMEAccountBroadcastReceiver extends BroadcastReceiver {
        /**
         * Runs getBindInfo again and recomputes the password entry from the stored bind state, so
         * a bind done elsewhere updates this screen without reopening it.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            getBindInfo();
            if(tv_center_change_password!=null) {
                int visible = AQCommonUtils.isBindGAME(SPAccountUtils.getBindState(UserCenterActivity.this)) ? View.VISIBLE : View.GONE;
                tv_center_change_password.setVisibility(visible);
            }

        }
    }

    /**
     * receiver is null only if registerBindEmailReceiver never ran, so the null check avoids
     * unregistering a receiver that was never registered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(receiver!=null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * Every view is found by its resource name. The screen starts on the support tab, and the
     * bind-email entry starts hidden until the email lookup decides whether to show it.
     */
    protected void initView() {
        btnLeft = findViewById(AQUniR.getViewID(UserCenterActivity.this, "btn_left"));
        btnRight = findViewById(AQUniR.getViewID(UserCenterActivity.this, "btn_right"));
        layoutGAMEAccount = findViewById(AQUniR.getViewID(UserCenterActivity.this, "rl_account_center"));
        layoutKefu = findViewById(AQUniR.getViewID(UserCenterActivity.this, "layoutKefu"));
        imageAccountBack = findViewById(AQUniR.getViewID(UserCenterActivity.this, "imageAccountBack"));

        layoutGAMEAccount.setVisibility(View.GONE);
        layoutKefu.setVisibility(View.VISIBLE);

        tv_center_bind_account = findViewById(AQUniR.getViewID(UserCenterActivity.this, "tv_center_bind_account"));
        tv_center_change_password = findViewById(AQUniR.getViewID(UserCenterActivity.this, "tv_center_change_password"));
        tv_center_logout = findViewById(AQUniR.getViewID(UserCenterActivity.this, "tv_center_logout"));
        tv_center_bind_email = findViewById(AQUniR.getViewID(UserCenterActivity.this, "tv_center_bind_email"));
        tv_center_network =  findViewById(AQUniR.getViewID(UserCenterActivity.this, "tv_account_center_network"));
        tv_center_creator_code = findViewById(AQUniR.getViewID(UserCenterActivity.this,"tv_center_creator_code"));
        // The password entry is shown only when AQCommonUtils.isBindGAME reports the stored bind
        // state as bound. The receiver applies the same rule again after a bind.
        int visible = AQCommonUtils.isBindGAME(SPAccountUtils.getBindState(this)) ? View.VISIBLE : View.GONE;
        tv_center_change_password.setVisibility(visible);

        progressDialog  = new AQProgressDialog(UserCenterActivity.this);

        // Marks the left (support) button as the active tab, which matches layoutKefu being
        // visible and the account layout being gone.
        btnLeft.setSelected(true);
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);

        // Hidden here and later shown only by switchBindEmailOrUnbindEmail when email turns out to
        // be empty. If no lookup ever runs (unbound or offline), it stays hidden.
        tv_center_bind_email.setVisibility(View.GONE);
        tv_center_bind_account.setOnClickListener(this);
        tv_center_change_password.setOnClickListener(this);
        tv_center_logout.setOnClickListener(this);
        imageAccountBack.setOnClickListener(this);
        tv_center_bind_email.setOnClickListener(this);
        tv_center_network.setOnClickListener(this);
        tv_center_creator_code.setOnClickListener(this);
        tv_center_creator_code.setVisibility(creatorCodeVisibility());
        //展示客服
        String url = AQAccountUtils.getServiceUrl(UserCenterActivity.this,AQClient.getInstance().getExtraData(), AQSDK.getInstance().getSDKParams());
        AQLogUtil.iT(TAG, "serviceUrl url:" + url);
        loadService(url);
        //获取绑定信息
        getBindInfo();
        // The forced-bind query is asynchronous. If the user opens the switch-account tips before
        // it answers, the dialog receives the initial value true.
        isFordedBind();
    }

    /**
     * Returns VISIBLE only when openCreatorCode is exactly 1. Any other value, such as 0 or 2,
     * hides the creator-code entry.
     */
    private int creatorCodeVisibility() {
        if(AQAccountCenter.getInstance().getInitParam().openCreatorCode==1){
            return View.VISIBLE;
        } else{
            return View.GONE;
        }
    }

    /**
     * 获取绑定信息
     */
    private void getBindInfo() {
        // Both conditions must hold for the email to be fetched. When either fails, nothing
        // changes, so email keeps its old value, which is null on first entry.
        long bindState = SPAccountUtils.getBindState(UserCenterActivity.this);
        boolean  isNetWorkAvailable= AQDeviceUtil.isNetWorkAvailable(UserCenterActivity.this);
        if (AQCommonUtils.isBindGAME(bindState) && isNetWorkAvailable) {
            getBindEmail();
        }
    }

    /**
     * 加载客服
     *
     * @param url
     */
    private void loadService(String url) {
        // Sets up the support WebView and loads url into it. The file-chooser hooks here are what
        // make openImageChooserActivity and onActivityResult take part in the page's uploads.
        WebSettings webSettings = layoutKefu.getSettings();
        // 缩放至屏幕适应
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setJavaScriptEnabled(true);
        // On API 21 and above, third-party cookies are accepted for this WebView and it is
        // switched to software rendering.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(layoutKefu, true);
            layoutKefu.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // The three openFileChooser overloads carry no @Override because WebChromeClient's public
        // API does not declare them. Older platform WebViews called them by signature. All three
        // store the single-Uri callback and open the same picker.
        layoutKefu.setWebChromeClient(new WebChromeClient() {
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                uploadMessage = valueCallback;
                AQLogUtil.iT(TAG, "openFileChooser,valueCallback:" + valueCallback);
                openImageChooserActivity();
            }

            public void openFileChooser(ValueCallback valueCallback, String acceptType) {
                uploadMessage = valueCallback;
                AQLogUtil.iT(TAG, "openFileChooser,valueCallback:" + valueCallback + ",acceptType:" + acceptType);
                openImageChooserActivity();
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                uploadMessage = valueCallback;
                AQLogUtil.iT(TAG, "openFileChooser,valueCallback:" + valueCallback + ",acceptType:" + acceptType + ",capture:" + capture);
                openImageChooserActivity();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                uploadMessageAboveL = filePathCallback;
                AQLogUtil.iT(TAG, "onShowFileChooser,fileChooserParams:" + fileChooserParams + ",filePathCallback:" + filePathCallback);
                openImageChooserActivity();
                return true;
            }

        });

        // The client only defers to the default, which returns false, so links open inside this
        // WebView rather than in an outside browser.
        layoutKefu.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        //加载客户端提供的网页
        layoutKefu.clearCache(true);
        // The cache was cleared just before this load, so the page is fetched fresh each time the
        // screen is created.
        layoutKefu.loadUrl(url);
        // On API 17 and above, this activity is exposed to page scripts under the name kefu. On
        // API 11 to 16, no interface is added, and three platform-registered interfaces are
        // removed instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            layoutKefu.addJavascriptInterface(this, "kefu");
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            layoutKefu.removeJavascriptInterface("searchBoxJavaBridge_");
            layoutKefu.removeJavascriptInterface("accessibility");
            layoutKefu.removeJavascriptInterface("accessibilityTraversal");
        }

    }

    /**
     * 获取绑定的邮箱
     */
    private void getBindEmail() {
        // Needs both a stored username and a stored token. If either is empty, the method takes
        // the offline branch: email becomes "", it is saved, and the bind-email entry is shown
        // without any request.
        String usrname = SPAccountUtils.getUsername(UserCenterActivity.this);
        AQLogUtil.iT(TAG, "username:" + usrname);
        String ckeckSum=SPAccountUtils.getToken(this);
        if (TextUtils.isEmpty(usrname)||TextUtils.isEmpty(ckeckSum)) {
           email = "";
            AQLogUtil.iT(TAG, "email：" + email);
            SPAccountUtils.setEmail(UserCenterActivity.this,email);
            switchBindEmailOrUnbindEmail();
        } else {
            // On code 2000, the email from the response user is stored and the entry's visibility
            // is updated. Any other code shows the toast from NetApiClient.getErrorMsg and leaves
            // email unchanged.
            NetApiClient.getBindEmail(usrname, ckeckSum,new GsonCallback() {
                @Override
                public void onResponse(ResponseResult responseResult, int id) {

                    int result = responseResult.result.code;
                    AQLogUtil.iT(TAG,"getBindEmail："+responseResult.result);
                    if (result == 2000) {
                        email = responseResult.user.email;
                        AQLogUtil.iT(TAG, "email：" + email);
                        SPAccountUtils.setEmail(UserCenterActivity.this,email);
                        switchBindEmailOrUnbindEmail();

                    } else {
                        String errorMsg = NetApiClient.getErrorMsg(UserCenterActivity.this, result);
                        String reason = responseResult.result.message;
                        Toast.makeText(UserCenterActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    AQLogUtil.iT(TAG, "onError:" + e.toString());
                }

                @Override
                public void onBefore(Request request, int id) {
                    super.onBefore(request, id);
                    // The progress dialog is shown in onBefore and dismissed in onAfter, so it
                    // brackets the request whether the response succeeds or fails.
                    progressDialog.show();
                }

                @Override
                public void onAfter(int id) {
                    super.onAfter(id);
                    progressDialog.dismiss();
                }
            });
        }

    }

    /**
     * 切换绑定邮箱或者解绑邮箱
     */
    private void switchBindEmailOrUnbindEmail() {
        AQLogUtil.iT(TAG, "switchBindEmailOrUnbindEmail tv_center_bind_email:" + tv_center_bind_email + ",email :" + email);
        if (tv_center_bind_email != null) {
            if (TextUtils.isEmpty(email)) {//未绑定邮箱
                tv_center_bind_email.setVisibility(View.VISIBLE);
            } else {//绑定了邮箱
                tv_center_bind_email.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 打开图库
     */
    private void openImageChooserActivity() {
        // Opens the system chooser for any openable image. The FILE_CHOOSER_RESULT_CODE request
        // code is what routes the pick back to onActivityResult.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), AQConstants.FILE_CHOOSER_RESULT_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        AQLogUtil.iT(TAG, "requestCode:" + requestCode + ",resultCode:" + resultCode + ",data:" + intent);
        if (requestCode == AQConstants.FILE_CHOOSER_RESULT_CODE) {//选择图片
            // With no pending web callback there is nothing to answer, so the method returns
            // before reaching the login checks below.
            if (null == uploadMessage && null == uploadMessageAboveL) return;
            // A cancelled pick or a missing intent yields null, which the page receives as no file
            // chosen.
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null
                    : intent.getData();

            // The array callback takes priority and builds its own result from the intent. The
            // single-Uri callback is used only when the array callback is not pending.
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);

            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
        // Each check below is a separate if, not an else-if. Each hands the result to the login
        // API whose request code matches.
        if (requestCode == AQConstants.FB_REQUEST_CODE) {//fb回调
            FBLoginApi.getInstance(this).onFBActivityResult(requestCode, resultCode, intent);
        }
        if (requestCode == AQConstants.TT_REQUEST_CODE) {//tt回调
            TwitterLoginApi.getInstance(this).onTTActivityResult(requestCode, resultCode, intent);
        }
        if (requestCode == AQConstants.GG_REQUEST_CODE) {//gg回调
            GoogleLoginApi.getInstance(this).onGGActivityResult(requestCode, resultCode, intent);
        }
        if (requestCode == AQConstants.VK_REQUEST_CODE) {//VK回调
            VKLoginApi.getInstance(this).onVkActivityResult(requestCode, resultCode, intent);
        }
        if (requestCode == AQConstants.LINE_REQUEST_CODE) {//line回调
            LineLoginApi.getInstance().onLineActivityResult(requestCode, resultCode, intent);
        }

    }

    /**
     * Builds the Uri array for onShowFileChooser. ClipData items fill the array first, but a
     * non-null data string then replaces it with a single entry. For example, two clip items plus
     * a data string end as one Uri. A result other than RESULT_OK, or a null intent, sends null.
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        AQLogUtil.iT(TAG, "requestCode:" + requestCode + ",resultCode:" + resultCode + ",intent:" + intent);
        if (requestCode != AQConstants.FILE_CHOOSER_RESULT_CODE
                || uploadMessageAboveL == null)
            return;
        Uri[] results = null;

        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }

        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }

    /**
     * View ids are looked up by name on every click and compared with the clicked view's id. At
     * most one branch runs per click.
     */
    @Override
    public void onClick(View v) {
        int id_center_change_password = AQUniR.getViewID(UserCenterActivity.this, "tv_center_change_password");

        int id_center_logout = AQUniR.getViewID(UserCenterActivity.this, "tv_center_logout");

        int id_left = AQUniR.getViewID(UserCenterActivity.this, "btn_left");
        int id_right = AQUniR.getViewID(UserCenterActivity.this, "btn_right");
        int id_btn_account_back = AQUniR.getViewID(UserCenterActivity.this, "imageAccountBack");

        int id_tv_bind_account = AQUniR.getViewID(UserCenterActivity.this, "tv_center_bind_account");
        int id_tv_bind_email = AQUniR.getViewID(UserCenterActivity.this, "tv_center_bind_email");
        int id_tv_network = AQUniR.getViewID(UserCenterActivity.this, "tv_account_center_network");
        int id_tv_creator_code = AQUniR.getViewID(UserCenterActivity.this, "tv_center_creator_code");

        // Changing the password needs a known email. When email is null or "", a toast is shown
        // instead of the dialog.
        if (v.getId() == id_center_change_password) {//修改密码
            //通过邮箱进行修改
            if (TextUtils.isEmpty(email)) {
                AQLogUtil.iT(TAG,"未绑定邮箱");
                Toast.makeText(UserCenterActivity.this,getString(AQUniR.getStringId(this,"account_center_unbind_email_phone")),Toast.LENGTH_SHORT).show();
            } else {
                new AQAccountChangePasswordDialog(UserCenterActivity.this).show();
            }
        } else if (v.getId() == id_center_logout) {//切换账号
            switchAccount();
        } else if (v.getId() == id_btn_account_back) {
            finish();
        } else if (v.getId() == id_left) {//客服页
            AQLogUtil.iT(TAG, "btn_left");
            btnLeft.setSelected(true);
            btnRight.setSelected(false);
            layoutGAMEAccount.setVisibility(View.GONE);
            layoutKefu.setVisibility(View.VISIBLE);
        } else if (v.getId() == id_right) {//账号页
            AQLogUtil.iT(TAG, "btn_right");
            btnLeft.setSelected(false);
            btnRight.setSelected(true);
            layoutGAMEAccount.setVisibility(View.VISIBLE);
            layoutKefu.setVisibility(View.GONE);
        } else if (v.getId() == id_tv_bind_account) {//绑定账号
            //提交事件
            SubmitEventUtil.submitOrSaveData(530);
            // The bind dialog is shown right after event 530 is submitted.
            new BdAccountDialog(UserCenterActivity.this).show();
        } else if (v.getId() == id_tv_bind_email) {//绑定邮箱
            new AQAccountBdEmailDialog(UserCenterActivity.this).show();
        } else if (v.getId() ==id_tv_network){
            //进入网络监测
            enterNetworkCheckPage();

        } else if(v.getId()==id_tv_creator_code){
            //生效使用码
            if (AQAccountUtils.isDoubleTap()) {
                AQLogUtil.iT(TAG, "连续点击:");
                return;
            }
            // The query runs only when AQAccountUtils.isDoubleTap() returned false. Otherwise
            // the click was dropped above.
            queryCreatorCode();
        }

    }

    /***
     *   //展示使用码之前，查询
     */
    private void queryCreatorCode() {
        // Reads the uid, login token and checksum from stored preferences and passes them to
        // CreatorCodeManager.query. The callback then shows the bound dialog, shows the bind
        // dialog, or toasts the error message.
        String uid = SPAccountUtils.getLoginUid(this);

        String loginToken = SPAccountUtils.getLoginToken(this);
        String checkSum = SPAccountUtils.getToken(this);

        CreatorCodeManager.getInstance(this).query(uid, checkSum, loginToken,
                new QueryCreatorCodeCallback() {
                    @Override
                    public void alreadyBound(CreatorCodeData response) {
                        BoundCreatorCodeDialog boundCreatorCodeDialog = new BoundCreatorCodeDialog(UserCenterActivity.this, response);
                        boundCreatorCodeDialog.show();
                    }

                    @Override
                    public void unBound(CreatorCodeData result) {
                        // When the server asks for a popup, its message is toasted before the bind
                        // dialog opens. Otherwise the bind dialog opens alone.
                        if (result.needShowPopup()) {
                            AQLogUtil.iT(TAG, "弹窗:" + result.popupMessage);
                            Toast.makeText(UserCenterActivity.this, result.popupMessage, Toast.LENGTH_SHORT).show();
                        }
                        BindCreatorCodeDialog bindCreatorCodeDialog = new BindCreatorCodeDialog(UserCenterActivity.this, result);
                        bindCreatorCodeDialog.show();
                    }

                    @Override
                    public void error(String code, String message) {
                        AQLogUtil.iT(TAG, "code:" + code + ",message:" + message);
                        Toast.makeText(UserCenterActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Event 2019 is submitted on every switch. Any positive bind state logs out directly. A bind
     * state of 0 or below shows the tips dialog instead, for example 0 leads to switchAccountTips.
     */
    private void switchAccount() {
        //提交切换事件
        SubmitEventUtil.submitOrSaveData(2019);

        long bindState = SPAccountUtils.getBindState(this);
        if (bindState > 0) {
            AQLogUtil.iT(TAG, "已绑定账号，切换账号");
            logout();
        } else { //未绑定账号
            //显示确认对话框
            switchAccountTips();
        }
    }

    /**
     * The dialog receives the current isForcedBind value. Only its onLogout callback acts here,
     * closing this screen; onBind and onClosed do nothing.
     */
    private void switchAccountTips() {
        SwitchAccountTipsDialog switchAccountTipsDialog = new SwitchAccountTipsDialog(UserCenterActivity.this, isForcedBind);
        switchAccountTipsDialog.show();
        switchAccountTipsDialog.setiListenter(new SwitchAccountTipsDialog.ILogoutTipsListenter() {
            @Override
            public void onLogout() {
                //关闭该页面
                finish();
            }

            @Override
            public void onBind() {

            }

            @Override
            public void onClosed() {

            }
        });

    }

    /**
     * 退出登录
     */
    private void logout() {
        //是否退出登录
        SPStoreUtil.setBoolean(UserCenterActivity.this, "isLogoutSucc", true);
        //账号中心回掉
        UserResult userResult = new UserResult();
        // By this point isLogoutSucc has been stored as true. The result sent to AQAccountCenter
        // has only its code set, to 3.
        userResult.code = 3;
        AQAccountCenter.getInstance().sendUserCallback(userResult);
        GoogleLoginApi mGoogleLoginApi;
        FBLoginApi mFbLoginApi;
        // Both sign-outs share one try block. If the Google logout throws, the Facebook logout is
        // skipped, but the steps after the catch still run.
        try {
            mGoogleLoginApi = GoogleLoginApi.getInstance(UserCenterActivity.this);
            mGoogleLoginApi.logout();
            //fbLoginApi退出登录
            mFbLoginApi = FBLoginApi.getInstance(UserCenterActivity.this);
            mFbLoginApi.logout();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //修改绑定信息
        SPAccountUtils.setBindState(UserCenterActivity.this, 0L);
        // Reads the value stored under a key equal to the login uid. When that value is empty, the
        // stored "ckaccount_user_token" entry is removed. The activity finishes either way.
        String uid = SPAccountUtils.getString(UserCenterActivity.this, SPAccountUtils.getLoginUid(UserCenterActivity.this), "");
        SPAccountUtils.getToken(this);
        if(TextUtils.isEmpty(uid)){
            SPAccountUtils.remove(UserCenterActivity.this,"ckaccount_user_token");
            finish();
        }else {
            finish();
        }


    }

    /**
     * 查询是否强制绑定
     */
    private void isFordedBind() {
        // Any response code other than 0 sets isForcedBind to true, including codes the server
        // adds later. onError changes nothing.
        NetApiClient.isForcedBind(SPAccountUtils.getLoginUid(this), new GsonCallback() {
            @Override
            public void onResponse(ResponseResult result, int i) {
                if (result.result.code == 0) {
                    isForcedBind = false;
                } else {
                    isForcedBind = true;
                }
            }

            @Override
            public void onError(Call call, Exception e, int i) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back moves through the support page's history while that tab is visible and has history.
        // Otherwise the default back behaviour finishes the activity.
        if (layoutKefu != null && layoutKefu.getVisibility() == View.VISIBLE && layoutKefu.canGoBack()) {
            layoutKefu.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 进入网络检测
     */
    private void enterNetworkCheckPage() {
        // Hands this activity to AQSDK so the network test page opens on top of it.
        AQSDK.getInstance().showNetworkTestPage(this);
    }
}
