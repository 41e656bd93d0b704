/*
 * Forwards game events (install, login, registration, payments, role progress and custom names) to
 * AppsFlyer through logEvent calls made with the Activity given to the constructor. The
 * constructor reads the key once and, when AQClient's getZm returns true, replaces the install,
 * purchase-cancel and create-user event names with their "ck_" variants. Every event method checks
 * the key first and sends nothing when it is empty. exit does nothing.
 */
package com.a.q.aq;

import android.app.Activity;
import android.text.TextUtils;

import com.a.q.aq.adapter.AQEventsAdapter;
import com.a.q.aq.domain.AQPayParams;
import com.a.q.aq.domain.ReloInfoData;
import com.a.q.aq.plugins.AQClient;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQLogUtil;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerSDK extends AQEventsAdapter {

    private static final String TAG = AppsFlyerSDK.class.getSimpleName();

    /**
     * These names are static, so the swap done in initGame applies to every instance. Once swapped
     * they stay swapped, even for a later instance where getZm is false.
     */
    private static String AF_EVENTTYPE_Install = "install";
    private static String AF_EVENTTYPE_CREATE_USER = "create_user";
    private static String AF_Purchase_Canceled = "purchase_canceled";
    private static String AF_EVENTTYPE_CK_Install = "ck_install";
    private static String AF_EVENTTYPE_CK_Purchase_Canceled = "ck_purchase_canceled";
    private static String AF_EVENTTYPE_CK_CREATE_USER = "ck_create_user";

    private Activity context;
    private boolean isZM;
    private String AppsFlyerAppKey = "";

    public AppsFlyerSDK(Activity activity) {
        context = activity;
        // The key is read only here, so any later change to the SDK parameters is not picked up.
        AppsFlyerAppKey = AQSDK.getInstance().getSDKParams().getString("AppsFlyerAppKey");
        initGame();
    }

    private void initGame() {
        isZM = AQClient.getInstance().getZm();
        if (isZM) {
            AF_EVENTTYPE_Install = AF_EVENTTYPE_CK_Install;
            AF_Purchase_Canceled = AF_EVENTTYPE_CK_Purchase_Canceled;
            AF_EVENTTYPE_CREATE_USER = AF_EVENTTYPE_CK_CREATE_USER;
        }
    }

    @Override
    public void init() {
        AQLogUtil.iT(TAG, "AppsFlyer install AppsFlyerAppKey empty:" + isAppKeyEmpty());
        if (isAppKeyEmpty())
            return;
        AQLogUtil.iT(TAG, "Install:" + AF_EVENTTYPE_Install);
        // The install event is sent with no value map.
        AppsFlyerLib.getInstance().logEvent(context, AF_EVENTTYPE_Install, null);
    }

    @Override
    public void login(String uid) {
        AQLogUtil.iT(TAG, "AppsFlyer登录");
        if (isAppKeyEmpty())
            return;
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("af_content_id", uid);
        AppsFlyerLib.getInstance().logEvent(context, "af_login", eventValue);
    }

    @Override
    public void register(String uid) {
        AQLogUtil.iT(TAG, "AppsFlyer注册");
        if (isAppKeyEmpty())
            return;
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("af_content_id", uid);
        AppsFlyerLib.getInstance().logEvent(context, "af_complete_registration", eventValue);
    }

    @Override
    public void paySucess(AQPayParams aqPayParams) {
        AQLogUtil.iT(TAG, "AppsFlyer支付成功Currency:" + aqPayParams.getCurrency() + "; price:" +
                aqPayParams.getPrice());
        if (isAppKeyEmpty())
            return;
        // "CNY" is used when the currency is null or empty, or when getCurrency throws, since that
        // exception is swallowed.
        String currency = "CNY";
        try {
            if (!TextUtils.isEmpty(aqPayParams.getCurrency())) {
                currency = aqPayParams.getCurrency();
            }
        } catch (Exception ex) {
        }
        AQLogUtil.iT(TAG, "currency：" + currency);
        // Revenue is the price divided by 100, so a price of 648 becomes 6.48f. af_content_type
        // gets the raw currency, which may be empty, while af_currency gets the defaulted value.
        Map<String, Object> eventValue = new HashMap<>();
        // price is in cents
        eventValue.put("af_revenue", (float) (aqPayParams.getPrice() * 0.01));
        eventValue.put("af_content_type", aqPayParams.getCurrency());
        eventValue.put("af_content_id", aqPayParams.getOrderID());
        eventValue.put("af_currency", currency);
        AppsFlyerLib.getInstance().logEvent(context, "af_purchase", eventValue);
    }

    @Override
    public void payFail(AQPayParams aqPayParams) {
        AQLogUtil.iT(TAG, "AppsFlyer支付失败");
        if (isAppKeyEmpty())
            return;
        AQLogUtil.iT(TAG, "purchase_canceled:" + AF_Purchase_Canceled);
        // The event name depends on the ZM mode chosen in initGame.
        AppsFlyerLib.getInstance().logEvent(context, AF_Purchase_Canceled, null);
    }

    @Override
    public void setEvent(ReloInfoData reloInfoData) {
        if (isAppKeyEmpty())
            return;
        int callType = reloInfoData.getCallType();
        String roleLevel = reloInfoData.getRoleLevel();
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("af_level", roleLevel);
        // The integer callType is stored here. For the tutorial case it is then replaced with the
        // string "1".
        eventValue.put("af_content_type", callType);
        // Level events are sent only in ZM mode; with callType 1 and ZM off, nothing is sent.
        if (callType == 1) {
            int level = 0;
            if (isZM) {
                // report levels 2, 6, 10, 14, 18 and 20
                level = Integer.parseInt(roleLevel) - 2;
                // Traces: "10" gives 8, which is divisible by 4, so "af_level_achieved_10" is
                // sent. "20" gives 18 and is sent. "22" gives 20, which fails the <= 18 check. "3"
                // gives 1 and is not sent. A non-numeric roleLevel makes parseInt throw
                // NumberFormatException out of this method.
                if ((level % 4 == 0 || level == 18) && level <= 18) {
                    AppsFlyerLib.getInstance().logEvent(context,"af_level_achieved_" + roleLevel, eventValue);
                }
            }
        } else if (callType == 2) {
            eventValue.put("af_content_type", "1");
            AppsFlyerLib.getInstance().logEvent(context, "af_tutorial_completion", eventValue);
        } else if (callType == 3) {
            AppsFlyerLib.getInstance().logEvent(context, AF_EVENTTYPE_CREATE_USER, eventValue);
        }
        // This log line is written for any callType, including values that sent nothing.
        AQLogUtil.iT(TAG, "AppsFlyer事件 callType=" + callType);
    }

    @Override
    public void setEvent(String eventName) {
        AQLogUtil.iT(TAG, "cp自定义事件 setEvent eventName=" + eventName);
        if (isAppKeyEmpty())
            return;
        // The caller's name is passed through unchanged, with no value map.
        AppsFlyerLib.getInstance().logEvent(context, eventName, null);
    }

    @Override
    public void exit() {
    }

    /**
     * Returns true for a null key as well as an empty one.
     */
    private boolean isAppKeyEmpty() {
        if (TextUtils.isEmpty(AppsFlyerAppKey)) {
            return true;
        }
        return false;
    }
}
