/*
 * Serves as the single entry point the game activity calls for SDK work, mostly by delegating to
 * AQSDK, which holds the parameters, listeners and result callbacks. init must run first: it
 * stores the activity that later calls use, builds the account InitParam from the loaded
 * parameters, and reports either an init result or error code 2. Login tries a saved token, falls
 * back to a device guest login, and sends both into loginSuccess, which saves the session and
 * fires login events. Payment, ads, web pages and lifecycle calls are thin forwards to
 * StoreBilling, the ad adapters, AQClient and AQSDK.
 */
package com.a.q.aq;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;

import com.a.q.aq.accounts.AQAccountCenter;
import com.a.q.aq.accounts.activity.UserCenterActivity;
import com.a.q.aq.accounts.domain.InitParam;
import com.a.q.aq.accounts.domain.ResponseResult;
import com.a.q.aq.accounts.iCallback.GsonCallback;
import com.a.q.aq.accounts.nets.NetApiClient;
import com.a.q.aq.accounts.utils.SPAccountUtils;
import com.a.q.aq.accounts.view.AQAccountLoginDialogAccount;
import com.a.q.aq.accounts.view.BdAccountDialog;
import com.a.q.aq.adapter.AQACdAdapter;
import com.a.q.aq.domain.ACDBean;
import com.a.q.aq.domain.AQInitResult;
import com.a.q.aq.domain.AQLoginResult;
import com.a.q.aq.domain.AQPayParams;
import com.a.q.aq.domain.AQPayResult;
import com.a.q.aq.domain.AQSDKParams;
import com.a.q.aq.domain.ReloInfoData;
import com.a.q.aq.interfaces.IACdAQSDKListener;
import com.a.q.aq.interfaces.IAQSDKListener;
import com.a.q.aq.interfaces.ICurrencyListener;
import com.a.q.aq.interfaces.IObbResultListener;
import com.a.q.aq.interfaces.IWebActivitiesListener;
import com.a.q.aq.plugins.AQAppEvents;
import com.a.q.aq.plugins.AQClient;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.files.SPStoreUtil;
import com.a.q.aq.utils.net.EncodeUtils;
import com.a.q.aq.utils.net.SubmitEventUtil;
import com.a.q.aq.view.WebPopupDialog;
import com.quarotix.billing.StoreBilling;
import com.xm.quarotix.library_base.http.IHttpClientListener;
import com.xm.quarotix.library_base.utils.DownloadUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import okhttp3.Call;

/**
 * What the game activity calls: init, login, pay, events, ads, pages, and its lifecycle.
 */
public class GameClientApi {
    private static final String TAG = "GameClientApi";
    /** Event type of a crash record that the game reports. */
    public static final int TYPE_CP_CRASH = 500;
    public static GameClientApi instance = new GameClientApi();
    /**
     * Holds the activity from the latest init; login, logout, pay, the daily popup and checkObb
     * all use it, so init must run before them.
     */
    private Activity activity;
    /**
     * Must be set before init to receive the currency there; init skips the report while it is
     * null.
     */
    private ICurrencyListener currencyListener;
    /**
     * Created by the first initAD and kept for the process; adActivity follows the latest initAD
     * and is what isADReady compares against.
     */
    private AQACdAdapter adAdapter;
    private Activity adActivity;

    public static GameClientApi getInstance() {
        return instance;
    }

    private AQSDKParams params() {
        return AQSDK.getInstance().getSDKParams();
    }

    public void setSDKListener(IAQSDKListener listener) {
        AQSDK.getInstance().setSDKListener(listener);
    }

    public void setCurrencyListener(ICurrencyListener listener) {
        currencyListener = listener;
    }

    /**
     * The event platforms and the ad adapter belong to the process: the first game activity sets them
     * up, and a later one (the reconnect restart) only hands on its own listeners.
     */
    public void init(Activity activity) {
        // Taken before the field is overwritten, so it is true only while no earlier init has
        // stored an activity.
        boolean first = this.activity == null;
        this.activity = activity;
        AQSDKParams p = params();
        // With no parameters there is nothing to build InitParam from, so init reports code 2
        // through onResult and sends no init result.
        if (p.isEmpty()) {
            AQSDK.getInstance().onResult(2, "aq_sdk_params.properties unreadable");
            return;
        }
        // Built fresh on each init; a missing flag key reads as 0, e.g. no openGoogleLogin entry
        // gives setOpenGoogleLogin(0).
        InitParam initParam = new InitParam();
        initParam.setSDKAppId(String.valueOf(AQSDK.getInstance().getSDKAppID()));
        initParam.setSubAppId(String.valueOf(AQSDK.getInstance().getSubSDKAppId()));
        initParam.setChannel(String.valueOf(AQSDK.getInstance().getCurrChannel()));
        initParam.setOpenFBLogin(p.getInt("openFBLogin", 0));
        initParam.setOpenTwitterLogin(p.getInt("openTwitterLogin", 0));
        initParam.setOpenGoogleLogin(p.getInt("openGoogleLogin", 0));
        initParam.setArea(p.getInt("area", 0));
        initParam.openCreatorCode = p.getInt("openCreatorCode", 0);
        AQAccountCenter.getInstance().setInitParam(initParam);
        if (first) {
            // The AppsFlyerSDK event sink is bound to the first activity and kept for later inits.
            AQAppEvents.getInstance().init(new AppsFlyerSDK(activity));
        }
        // StoreBilling derives the currency from the default locale; a JSON error is only logged,
        // and init still reports success.
        if (currencyListener != null) {
            try {
                currencyListener.onCurrencySuccess(new JSONObject().put("currency", StoreBilling.currencyFor(Locale.getDefault())));
            } catch (JSONException e) {
                AQLogUtil.iT(TAG, "currency: " + e);
            }
        }
        AQSDK.getInstance().onInitResult(new AQInitResult());
    }

    /**
     * After a logout the login page; else the saved account's token, or this device's guest.
     */
    public void login() {
        // logout sets this flag and loginSuccess clears it, so after an explicit logout the player
        // gets the login dialog instead of silently resuming the saved session.
        if (SPStoreUtil.getBoolean(activity, SPStoreUtil.LOGOUTSUC, false)) {
            new AQAccountLoginDialogAccount(activity).show();
            return;
        }
        String uid = SPAccountUtils.getLoginUid(activity);
        String loginToken = SPAccountUtils.getLoginToken(activity);
        // Without a saved uid and token there is no session to resume, so this goes straight to a
        // guest login.
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(loginToken)) {
            guestLogin();
            return;
        }
        NetApiClient.tokenLogin(uid, loginToken, new GsonCallback() {
            @Override
            public void onResponse(ResponseResult response, int id) {
                // A refused token is not shown to the game as an error; the device guest login
                // replaces it.
                if (response.success()) {
                    loginSuccess(response, false);
                } else {
                    AQLogUtil.iT(TAG, "token refused, guest login");
                    guestLogin();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Transport failures are reported as code 5 and do not fall back to the guest
                // login.
                AQSDK.getInstance().onResult(5, String.valueOf(e));
            }
        });
    }

    private void guestLogin() {
        NetApiClient.guestLogin(AQSDK.getInstance().getAID(), new GsonCallback() {
            @Override
            public void onResponse(ResponseResult response, int id) {
                if (response.success()) {
                    // user.type 1 marks the guest as newly created, which adds a register event in
                    // loginSuccess.
                    loginSuccess(response, response.user.type == 1);
                } else {
                    // Code 5 carries the server's message, or a fixed text when the response has
                    // no result object.
                    AQSDK.getInstance().onResult(5, response.result == null ? "login failed" : response.result.message);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                AQSDK.getInstance().onResult(5, String.valueOf(e));
            }
        });
    }

    /**
     * Common end of each successful login: it saves the session and clears the logout flag in the
     * application context, reports the login to AQSDK and the event platform, and adds a register
     * event for a new guest.
     */
    public void loginSuccess(ResponseResult response, boolean newGuest) {
        Context ctx = AQSDK.getInstance().getApplication();
        SPAccountUtils.saveSession(ctx, response);
        SPStoreUtil.setBoolean(ctx, SPStoreUtil.LOGOUTSUC, false);
        String uid = response.session.userId;
        AQSDK.getInstance().onLoginResult(new AQLoginResult(uid, response.session.token, String.valueOf(AQSDK.getInstance().getSDKAppID()),
                String.valueOf(AQSDK.getInstance().getCurrChannel()), SPAccountUtils.getUsername(ctx)));
        AQAppEvents.getInstance().login(uid);
        if (newGuest) {
            AQAppEvents.getInstance().register(uid);
        }
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        // The popup opens only when active_url is set and the saved popup day differs from today's
        // yyyyMMdd string, so it is skipped on a day that is already saved.
        if (!TextUtils.isEmpty(params().getString("active_url")) && !today.equals(SPStoreUtil.getPopupCurrentDay(ctx))) {
            new WebPopupDialog(activity, true).show();
        }
    }

    public void logout() {
        // This flag makes the next login() open the login dialog; AQSDK is told afterwards.
        SPStoreUtil.setBoolean(activity, SPStoreUtil.LOGOUTSUC, true);
        AQSDK.getInstance().onLogout();
    }

    public boolean isSupportlogout() {
        return true;
    }

    public boolean isSupportAccountCenter() {
        return true;
    }

    public boolean isAccountBound(Context context) {
        // Any positive bind state counts as bound; ThirdPlatFromType gives the bit each platform
        // uses.
        return SPAccountUtils.getBindState(context) > 0;
    }

    public void bindAccount(Activity activity) {
        new BdAccountDialog(activity).show();
    }

    public void showAccountCenter(Activity activity) {
        activity.startActivity(new Intent(activity, UserCenterActivity.class));
    }

    public void pay(final AQPayParams params) {
        // Without a user id in AQClient, i.e. before login, payment is refused with code 11 and
        // the store is never opened.
        if (TextUtils.isEmpty(AQClient.getUserId())) {
            AQSDK.getInstance().onResult(11, "not logged in");
            return;
        }
        StoreBilling.getInstance().purchase(activity, params.getProductId(), new StoreBilling.PurchaseListener() {
            @Override
            public void onPurchased(String orderId) {
                // The store's order id is written into the caller's own params object, so both the
                // AQPayResult and the pay event carry it.
                params.setOrderID(orderId);
                AQSDK.getInstance().onPayResult(new AQPayResult(params));
                AQAppEvents.getInstance().paySucess(params);
            }

            @Override
            public void onUnpaid(String message) {
                // Any unpaid outcome reports code 11, the same code as the not-logged-in case,
                // plus a payment-failure event.
                AQSDK.getInstance().onResult(11, message);
                AQAppEvents.getInstance().payFail(params);
            }
        });
    }

    public void setEvent(int type, String eventName, ReloInfoData role) {
        // Mutates the caller's role object with the call type, then hands that same object to
        // AQClient and the event platform; a named event is added only when eventName is non-null.
        role.setCallType(type);
        AQClient.getInstance().setExtraData(role);
        AQAppEvents.getInstance().setEvent(role);
        if (eventName != null) {
            AQAppEvents.getInstance().setEvent(eventName);
        }
    }

    /**
     * The ad platform the parameters name is made once; each call then loads an ad.
     */
    public void initAD(Activity activity, int type, IACdAQSDKListener listener) {
        String placement = params().getString("AQ_AD_PLACEMENT");
        // The first call fixes the platform: AQ_AD_PLATFORM equal to mopub gives RewardMopub, and
        // any other value or none gives RewardIronsource, built with that call's activity.
        if (adAdapter == null) {
            ACDBean bean = new ACDBean(params().getString("AQ_AD_APP_KEY"), placement);
            adAdapter = "mopub".equals(params().getString("AQ_AD_PLATFORM")) ? new RewardMopub(activity, bean) : new RewardIronsource(activity, bean);
        }
        // Each call replaces the listener for this type and moves adActivity to this activity
        // before loading, so a ready check from an older activity then answers false.
        adAdapter.setListener(type, listener);
        adActivity = activity;
        adAdapter.loadAd(type, 0, placement);
    }

    /** Ready only for the activity whose listener the adapter has (a new one loads first). */
    public boolean isADReady(Activity activity, int type) {
        return adAdapter != null && adActivity == activity && adAdapter.isReady(params().getString("AQ_AD_PLACEMENT"));
    }

    public void showAD(Activity activity) {
        // Does not use the activity argument; initAD must have run, since it creates the adapter.
        adAdapter.showVideo(params().getString("AQ_AD_PLACEMENT"));
    }

    public boolean isSupportForum() {
        // Forum support means only that AQ_FORUM_URL is set; showForum opens that same URL in
        // AQClient's web view.
        return !TextUtils.isEmpty(params().getString("AQ_FORUM_URL"));
    }

    public void showForum(Activity activity) {
        AQClient.getInstance().showWV(activity, params().getString("AQ_FORUM_URL"));
    }

    public void showPlayStoreScoreUI(Activity activity) {
        // Goes through a market: URI to the store app; with no app to handle it, startActivity
        // throws ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
    }

    public void showStoreScoreUI(Activity activity) {
        // Opens the same store page as a web page in AQClient's web view, so no store app is
        // needed.
        AQClient.getInstance().showWV(activity, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
    }

    public void showWebActivities(Activity activity, String activityId, String roleId, String serverId, String fromArea, final IWebActivitiesListener listener) {
        // Builds the page URL from active_url plus four query values, each passed through
        // EncodeUtils.toURLEncoded.
        String url = params().getString("active_url") + "?activityId=" + EncodeUtils.toURLEncoded(activityId) + "&roleId=" + EncodeUtils.toURLEncoded(roleId)
                + "&serverId=" + EncodeUtils.toURLEncoded(serverId) + "&fromArea=" + EncodeUtils.toURLEncoded(fromArea);
        Dialog dialog = AQClient.getInstance().showWV(activity, url);
        // onOpenAct fires once the web view is opened and onCloseAct on its dismissal, which
        // relies on showWV returning the dialog it showed.
        listener.onOpenAct();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                listener.onCloseAct();
            }
        });
    }

    public void cpSaveCrashInfo(Activity activity, JSONObject crash) {
        // Passes the crash JSON as one string under type TYPE_CP_CRASH and tag crash.
        SubmitEventUtil.submitOrSaveData(activity, TYPE_CP_CRASH, null, null, "crash", crash.toString());
    }

    /**
     * Downloads the APK to the app's external files, then opens it to install.
     */
    public void startDownLoad(final Activity activity, String url) {
        // The file keeps the URL's last path segment, e.g. a path ending in game.apk saves as
        // game.apk, and falls back to update.apk when the URL has no segment.
        String name = Uri.parse(url).getLastPathSegment();
        final File apk = new File(activity.getExternalFilesDir(null), TextUtils.isEmpty(name) ? "update.apk" : name);
        DownloadUtils.getInstance().downLoadFile(url, apk.getAbsolutePath(), new IHttpClientListener() {
            @Override
            public void onSuccess(String localPath) {
                // runOnUiThread starts the installer on the main thread, whatever thread the
                // download callback uses.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        activity.startActivity(intent);
                    }
                });
            }

            @Override
            public void onFail() {
                // A failed download is only logged; the caller gets no notice.
                AQLogUtil.iT(TAG, "download failed: " + apk);
            }
        });
    }

    public void checkObb(IObbResultListener listener) {
        // Only logs the OBB directory and answers onObbexist in every case, without checking the
        // directory's contents.
        AQLogUtil.iT(TAG, "obb dir: " + activity.getObbDir());
        listener.onObbexist();
    }

    public void setIpList(ArrayList<String> ipList) {
        AQSDK.getInstance().setIpList(ipList);
    }

    public void showNetworkTestPage(Activity activity) {
        AQSDK.getInstance().showNetworkTestPage(activity);
    }

    /**
     * Each lifecycle method forwards its call and arguments unchanged to AQSDK's method of the
     * same name.
     */
    public void onCreate() {
        AQSDK.getInstance().onCreate();
    }

    public void onStart() {
        AQSDK.getInstance().onStart();
    }

    public void onRestart() {
        AQSDK.getInstance().onRestart();
    }

    public void onResume() {
        AQSDK.getInstance().onResume();
    }

    public void onPause() {
        AQSDK.getInstance().onPause();
    }

    public void onStop() {
        AQSDK.getInstance().onStop();
    }

    public void onDestroy() {
        AQSDK.getInstance().onDestroy();
    }

    public void onNewIntent(Intent intent) {
        AQSDK.getInstance().onNewIntent(intent);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        AQSDK.getInstance().onConfigurationChanged(newConfig);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        AQSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AQSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
