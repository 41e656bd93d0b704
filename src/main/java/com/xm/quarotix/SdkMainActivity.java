/*
 * Hosts the game in an activity that links the embedded native player (nativeAndroid) with the
 * GameClientApi SDK. Calls from the game script arrive through base-class hooks and the script
 * interfaces registered in setExternalInterfaces. They are parsed from JSON and forwarded to
 * GameClientApi or to the analytics instance. SDK results come back through sdkListener and
 * mADListener, which send JSON replies such as loginDone, payDone and showVideoADDone to the
 * player. onCreate must run first: it installs the listeners, starts the SDK, sets the player's
 * preload path and starts the expansion-file check, whose callback unzips the versioned .obb on a
 * worker thread.
 */
package com.xm.quarotix;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.a.q.aq.GameClientApi;
import com.a.q.aq.domain.AQInitResult;
import com.a.q.aq.domain.AQLoginResult;
import com.a.q.aq.domain.AQPayParams;
import com.a.q.aq.domain.AQPayResult;
import com.a.q.aq.domain.ReloInfoData;
import com.a.q.aq.interfaces.IACdAQSDKListener;
import com.a.q.aq.interfaces.IAQSDKListener;
import com.a.q.aq.interfaces.ICurrencyListener;
import com.a.q.aq.interfaces.IObbResultListener;
import com.a.q.aq.interfaces.IWebActivitiesListener;
import com.example.cksdk_online.BuildConfig;
import com.xm.quarotix.library_base.QuarotixBaseActivity;
import com.xm.quarotix.library_base.PlatformInfo;
import com.xm.quarotix.library_base.utils.AppUtils;
import com.xm.quarotix.library_base.utils.FileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

// 启动游戏界面
public class SdkMainActivity extends QuarotixBaseActivity {

    //SDK参数
    protected final String TAG = "ckoversea";
    /**
     * Becomes true as soon as the SDK delivers an init result, whatever that result holds.
     */
    public boolean mInit = false;
    public boolean mLogin = false;
    /**
     * Latest payload from the currency listener installed in onCreate. If it has arrived before a
     * login result, its text is added to loginDone as sdkExtData; otherwise that key is left out.
     */
    private JSONObject mCurrencyJson;
    //数数平台
    public ThinkingAnalyticsSDK ThinkInstance;
    /**
     * Expected expansion-file path, main.<versionCode>.<package>.obb in the app's OBB directory.
     * It is set in onCreate before the extraction thread reads it.
     */
    private File obbFile;

    /**
     * Extraction target: the game folder inside a per-version directory under the app's external
     * files obb folder. The player's preload path points here as well.
     */
    private File obbUnZipfile;

    /**
     * Static, so the uid from the latest login result is shared by every instance of this activity
     * and outlives any one of them.
     */
    private static String userID;

    /**
     * Like each lifecycle method below, calls super first and then forwards the same event to
     * GameClientApi.
     */
    protected void onRestart() {
        super.onRestart();
        GameClientApi.getInstance().onRestart();
    }

    /**
     * Parses the game's event JSON into a type, a name and a role snapshot, then always forwards
     * them to GameClientApi.setEvent. If the outer text isn't valid JSON, the type stays -1 and
     * the name stays empty. If eventData is missing or isn't object text, the inner parse throws
     * and is caught, and reloInfo goes out with no fields set. Missing role keys fall back to the
     * defaults given: -1 for numbers, 0 for RoleCTime and empty text for strings.
     */
    @Override
    public void setEvent(String data) {
        ReloInfoData reloInfo = new ReloInfoData();
        int eventType = -1;
        String eventName = "";
        try {
            JSONObject jsonobj = new JSONObject(data);
            eventType = jsonobj.optInt("eventType", -1);
            eventName = jsonobj.optString("eventName", "");
            String eventData = jsonobj.optString("eventData");
            if (eventData != null) {
                jsonobj = new JSONObject(eventData);

                String roleId = jsonobj.optString("RoleID", "");// 角色id
                String roleName = jsonobj.optString("RoleName", "");// 角色名称
                long roleCTime = jsonobj.optLong("RoleCTime", 0);// 角色创建时间

                String zoneId = jsonobj.optString("ZoneId", "");// 大区id
                String zoneName = jsonobj.optString("ZoneName", "");// 大区name
                String serverId = jsonobj.optString("ServerID", "");// 游戏区服id
                String serverName = jsonobj.optString("ServerName", "");// 游戏区服name

                int vip = jsonobj.optInt("Vip", -1);// 角色vip
                int remainingSum = jsonobj.optInt("RemainingSum", -1);// 角色余额

                String roleLevel = jsonobj.optString("RoleLevel", "");// 角色等级
                int power = jsonobj.optInt("Power", -1);// 角色战力
                int partyid = jsonobj.optInt("Partyid", -1);// 帮派id
                String partyname = jsonobj.optString("Partyname", "");// 帮派name
                String professionid = jsonobj.optString("Professionid", "");// 职业id
                String profession = jsonobj.optString("Profession", "");// 职业名称
                String gender = jsonobj.optString("Gender", "");// 性别

                int friendCount = jsonobj.optInt("FriendCount", -1);// 好友数量


                reloInfo.setRoleID(roleId);
                reloInfo.setRoleName(roleName);

                reloInfo.setZoneId(zoneId);
                reloInfo.setZoneName(zoneName);
                reloInfo.setServerID(serverId);
                reloInfo.setServerName(serverName);

                reloInfo.setVip(vip);
                reloInfo.setRemainingSum(remainingSum);

                reloInfo.setRoleLevel(roleLevel);
                reloInfo.setPower(power);
                reloInfo.setPartyid(partyid);
                reloInfo.setPartyname(partyname);
                reloInfo.setProfessionid(professionid);
                reloInfo.setProfession(profession);
                reloInfo.setGender(gender);

                reloInfo.setFriendCount(friendCount);
                reloInfo.setRoleCTime(roleCTime);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The literal texts null and NULL from the script become a real null name. Any other
        // value, including empty text, passes through unchanged.
        if ("null".equals(eventName) || "NULL".equals(eventName)) {
            eventName = null;
        }
        GameClientApi.getInstance().setEvent(eventType, eventName, reloInfo);
    }

    //AD监听器
    private IACdAQSDKListener mADListener = new IACdAQSDKListener() {
        // Ad outcomes reach the player on two channels. showVideoADDone carries code 0 for a
        // finished video, 1 for a skip and 2 for a close. loadADDone carries 0 or -1 for preload
        // success or failure. Each code comes with a status text.
        @Override
        public void onCompleteAd(int i, String s) {
            Log.d(TAG, "广告播放完成-类型：" + i + " 位置ID：" + s);
            JSONObject jsonGoogleAd = new JSONObject();
            try {
                jsonGoogleAd.put("code", 0);
                jsonGoogleAd.put("status", "播放完成");
                nativeAndroid.callExternalInterface("showVideoADDone", jsonGoogleAd.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCloseAd(int i, String s) {
            Log.d(TAG, "关闭广告-类型：" + i + " 位置ID：" + s);
            JSONObject jsonGoogleAd = new JSONObject();
            try {
                jsonGoogleAd.put("code", 2);
                jsonGoogleAd.put("status", "关闭广告");
                nativeAndroid.callExternalInterface("showVideoADDone", jsonGoogleAd.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Unlike the other ad callbacks, a shown ad is reported through the generic pluginDone
        // channel under the name adVideoShow, with no code field.
        @Override
        public void onShowAd(int i, String s) {
            Log.d(TAG, "广告显示成功-类型：" + i + " 位置ID：" + s);
            JSONObject jsonGoogleAd = new JSONObject();
            try {
                jsonGoogleAd.put("name", "adVideoShow");
                jsonGoogleAd.put("data", "广告显示成功");
                nativeAndroid.callExternalInterface("pluginDone", jsonGoogleAd.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onLoadSuccess(int i, String s) {
            Log.d(TAG, "广告预加载成功-类型：" + i + " 位置ID：" + s);
            JSONObject jsonGoogleAd = new JSONObject();
            try {
                jsonGoogleAd.put("code", 0);
                jsonGoogleAd.put("status", "预加载成功");
                nativeAndroid.callExternalInterface("loadADDone", jsonGoogleAd.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onLoadFail(int i, String s, String s1) {
            Log.d(TAG, "广告预加失败-类型：" + i + " 位置ID：" + s + " 错误原因：" + s1);
            JSONObject jsonGoogleAd = new JSONObject();
            try {
                jsonGoogleAd.put("code", -1);
                jsonGoogleAd.put("status", "预加载失败");
                nativeAndroid.callExternalInterface("loadADDone", jsonGoogleAd.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSkippedVideo(int i, String s) {
            Log.d(TAG, "中途跳过广告-类型：" + i + " 位置ID：" + s);
            JSONObject jsonGoogleAd = new JSONObject();
            try {
                jsonGoogleAd.put("code", 1);
                jsonGoogleAd.put("status", "中途跳过广告");
                nativeAndroid.callExternalInterface("showVideoADDone", jsonGoogleAd.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    //SDK监听器
    private IAQSDKListener sdkListener = new IAQSDKListener() {
        // Sets mInit without inspecting aqInitResult, which is only logged.
        @Override
        public void onInitResult(AQInitResult aqInitResult) {
            Log.d(TAG, "result:" + aqInitResult);
            mInit = true;
        }

        // Copies the result into a final local so the UI-thread runnable can read it, then builds
        // the loginDone payload there with code 0. The uid is also kept in the static userID.
        @Override
        public void onLoginResult(AQLoginResult aqLoginResult) {
            final AQLoginResult loginresult = aqLoginResult;
            SdkMainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "loginresult:");
                    userID = loginresult.getUid();
                    String session = loginresult.getToken();
                    String gameId = loginresult.getGameId();
                    String channelId = loginresult.getChannel();
                    String userName = loginresult.getUserName();
                    String deviceId = PlatformInfo.getAndroidID();

                    JSONObject jsonLogin = new JSONObject();
                    try {
                        jsonLogin.put("code", 0);
                        jsonLogin.put("userId", userID);
                        jsonLogin.put("userName", userName);
                        jsonLogin.put("token", session);
                        jsonLogin.put("gameId", gameId);
                        jsonLogin.put("channelId", channelId);
                        jsonLogin.put("deviceId", deviceId);
                        // The bind state goes to the script as the text true or false, not as a
                        // JSON boolean.
                        jsonLogin.put("isBind", GameClientApi.getInstance().isAccountBound(SdkMainActivity.this) ? "true" : "false");
                        if (mCurrencyJson != null) {
                            jsonLogin.put("sdkExtData", mCurrencyJson.toString());
                        }
                        nativeAndroid.callExternalInterface("loginDone", jsonLogin.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        // Every call here is reported as success: payDone with code 0 and no other fields. The -1
        // payDone for a failed payment is sent from onResult instead.
        @Override
        public void onPayResult(AQPayResult aqPayResult) {
            Log.d(TAG, "result:" + aqPayResult);
            SdkMainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject jsonPay = new JSONObject();
                    try {
                        jsonPay.put("code", 0);
                        nativeAndroid.callExternalInterface("payDone", jsonPay.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onAuthResult(boolean isAuth, int identityStatus, String msg, String callbackInfo) {

        }

        // Maps the SDK bind value onto the script's code. Any positive value, such as 1, becomes
        // code 1, while 0 or a negative value becomes code 0.
        @Override
        public void onBindResult(long l) {
            Log.d(TAG, "bindState:" + l);
            JSONObject jsonBind = new JSONObject();
            try {
                if (l > 0) {

                    jsonBind.put("code", 1);
                    Log.d(TAG, "绑定成功");
                } else {
                    jsonBind.put("code", 0);
                }
                nativeAndroid.callExternalInterface("bindAccountDone", jsonBind.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Tells the script that the SDK logout finished, always with code 0.
        @Override
        public void onLogout() {
            Log.d(TAG, "onLougout");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("code", 0);
                Log.d(TAG, "SDK登出成功回调给游戏参数：" + jsonObject.toString());
                nativeAndroid.callExternalInterface("logoutDone", jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Dispatches by error code. Code 2 shows a blocking restart dialog. Codes 5 and 6 send
        // loginDone with code -1 and the SDK message. Codes 11, 30 and -100000 send payDone with
        // code -1 and the message. Any other code is only logged, and each reply is posted to the
        // UI thread.
        public void onResult(int errorCode, String msg) {
            Log.d(TAG, "code:" + errorCode + ",msg:" + msg);
            switch (errorCode) {
                case 2:
                    Log.e(TAG, "SDK初始化失败, msg : " + msg);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog.Builder builder = new AlertDialog.Builder(SdkMainActivity.this);
                            builder.setTitle("提示");
                            builder.setMessage("游戏发生异常，请重启游戏");
                            // Not cancelable, so the only way out is the button, which finishes
                            // the activity and then ends the whole process.
                            builder.setCancelable(false);
                            builder.setNeutralButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                    System.exit(0);
                                }
                            });
                            builder.show();
                        }
                    });

                    break;
                case 5:
                case 6:
                    Log.e(TAG, "SDK登录失败 code  " + errorCode + "msg " + msg);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject jsonLogin = new JSONObject();
                            try {
                                jsonLogin.put("code", -1);
                                // msg is read from the enclosing call; the anonymous class can use
                                // it because it is never reassigned.
                                jsonLogin.put("msg", msg);
                                nativeAndroid.callExternalInterface("loginDone", jsonLogin.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    break;
                case 11:
                case 30:
                case -100000:
                    Log.e(TAG, "SDK支付失败：code  " + errorCode + "msg " + msg);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject jsonPay = new JSONObject();
                            try {
                                jsonPay.put("code", -1);
                                jsonPay.put("msg", msg);
                                nativeAndroid.callExternalInterface("payDone", jsonPay.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    break;
            }
        }
    };


    /**
     * 发起SDK登录
     */
    @Override
    protected void Login() {
        Log.d(TAG, "触发SDK登录");
        // The outcome arrives asynchronously, through onLoginResult on success or onResult codes 5
        // or 6 on failure.
        GameClientApi.getInstance().login();
    }

    @Override
    protected void jumpToForum() {
        GameClientApi.getInstance().showForum(this);
    }

    @Override
    protected int supportForum() {
        // Converts the SDK's boolean into the 1 or 0 the base class expects.
        return GameClientApi.getInstance().isSupportForum() ? 1 : 0;
    }

    /**
     * Returns the parsed config with device and app fields added. If config isn't valid JSON, the
     * empty object created first is returned. If taAppid or taUrl is missing, getString throws
     * after the parse, so the parsed config comes back without the added fields and no analytics
     * instance is created.
     */
    @Override
    protected JSONObject initBegin(String config) {
        JSONObject object = new JSONObject();
        try {
            object = new JSONObject(config);
            // The analytics instance is created here, so taStat and plugin calls made before
            // initBegin find it null and skip tracking.
            ThinkInstance = ThinkingAnalyticsSDK.sharedInstance(this, object.getString("taAppid"), object.getString("taUrl"));
            String deviceModel = PlatformInfo.getDevice();
            // Strips every space; for example, a model text such as ABC 12 Pro becomes ABC12Pro.
            deviceModel = deviceModel.replaceAll(" ", "");
            System.out.println(deviceModel);
            String netType = PlatformInfo.getNetworkState();
            String osVersion = Build.VERSION.RELEASE;
            double ver = AppUtils.getVersionCode(this);
            object.put("device_model", deviceModel);
            object.put("netType", netType);
            object.put("osVersion", osVersion);
            // gameId, channelId and subAppId are set to 1 here, replacing any value the config
            // held under those keys.
            object.put("gameId", 1);
            object.put("channelId", 1);
            object.put("subAppId", 1);
            object.put("ver", ver);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Expects eventName and eventData, where eventData is text holding a JSON object. A missing
     * key or bad object text drops the event through the catch. A taLogout name is only logged and
     * never tracked.
     */
    @Override
    public void taStat(String eventJson) {
        Log.d(TAG, "===触发客户端调用数数平台上报");
        try {
            JSONObject jsonObject = new JSONObject(eventJson);
            String eventName = jsonObject.getString("eventName");
            String eventData = jsonObject.getString("eventData");
            JSONObject dataObject = new JSONObject(eventData);
            if (eventName.equals("taLogout")) {
                Log.e(TAG, "退出游戏的上报 " + eventName);
            } else if (ThinkInstance != null) {
                ThinkInstance.track(eventName, dataObject);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void realName() {

    }

    /**
     * Handles analytics login and logout and the network test page here, and passes every other
     * name to the base class with the original text. Both name and data must be present; otherwise
     * the catch drops the call, even for names the base class would handle.
     */
    @Override
    protected void plugin(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String eventName = jsonObject.getString("name");
            String eventData = jsonObject.getString("data");
            switch (eventName) {
                case "taLogin":
                    if (ThinkInstance != null) {
                        // The data text is used as the analytics account id.
                        ThinkInstance.login(eventData);
                    }
                    break;
                case "taLogout":
                    if (ThinkInstance != null) {
                        Log.d(TAG, "ThinkInstance.logout");
                        ThinkInstance.logout();
                    }
                    break;
                case "showNetworkTestPage":
                    GameClientApi.getInstance().showNetworkTestPage(this);
                    break;
                default:
                    super.plugin(data);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * All six keys must be present, or the catch drops the request before GameClientApi.pay and
     * the script gets no payDone. money must be whole-number text: "699" sets a price of 699,
     * while "6.99" makes parseInt throw NumberFormatException, which this catch does not handle.
     */
    @Override
    protected void pay(String aqPayparams) {
        try {
            JSONObject json = new JSONObject(aqPayparams);
            String productID = json.getString("productID");
            String productName = json.getString("productName");
            String money = json.getString("money");
            String extension = json.getString("extension");
            String notifyUrl = json.getString("notifyUrl");
            String currency = json.getString("currency");
            AQPayParams params = new AQPayParams();
            params.setProductId(productID + "");// 商品ID，商品的唯一标识，对应开发者自己申请的商品的唯一标识
            params.setPrice(Integer.parseInt(money));
            params.setCurrency(currency);
            params.setProductName(productName);// 商品的名称
            params.setExtension(extension);// 透传信息
            params.setPayNotifyUrl(notifyUrl);//支付回调地址
            GameClientApi.getInstance().pay(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void logout() {
        GameClientApi.getInstance().logout();
    }

    @Override
    protected void startDownLoad(String url) {
        GameClientApi.getInstance().startDownLoad(this, url);

    }

    @Override
    protected void loadAd(String params) {
        // params is ignored. The ad type is always 2, and getAdStatus and showAd check the same
        // type.
        GameClientApi.getInstance().initAD(this, 2, mADListener);
    }

    @Override
    protected boolean getAdStatus(String type) {
        return GameClientApi.instance.isADReady(this, 2);
    }

    /**
     * adId is not used. When no type-2 ad is ready, only a log line is written and the script
     * receives no showVideoADDone reply.
     */
    @Override
    protected void showAd(String adId) {
        boolean isReady = GameClientApi.getInstance().isADReady(this, 2);
        if (isReady) {
            GameClientApi.getInstance().showAD(this);
        } else {
            Log.d(TAG, "===showVideoAD===：sdk 广告未准备好 ");
        }
    }

    /**
     * 展示用户中心
     */
    @Override
    protected void showAccountCenter() {
        GameClientApi.getInstance().showAccountCenter(this);
    }

    /**
     * 是否有用户中心入口
     */
    @Override
    protected boolean isSupportAccountCenter() {
        return GameClientApi.getInstance().isSupportAccountCenter();
    }

    /**
     * 是否实名认证
     */
    @Override
    protected boolean supportRealNameAuth() {
        return false;
    }

    @Override
    protected boolean isSupportLogout() {
        return GameClientApi.getInstance().isSupportlogout();
    }

    @Override
    public void exit() {

    }

    /**
     * Because super is not called, the back key is consumed here and does not close the activity.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        GameClientApi.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GameClientApi.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GameClientApi.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        GameClientApi.getInstance().onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        GameClientApi.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GameClientApi.getInstance().onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        GameClientApi.getInstance().onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        GameClientApi.getInstance().onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GameClientApi.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 解压一个压缩文档 到指定位置
     *
     * @param zipFileString 压缩包的名字
     * @param outPathString 指定的路径
     * @return 每个文件都解压成功时为 true
     */
    private boolean Unzip(String zipFileString, String outPathString) {
        // Streams entries from the archive one at a time. The method returns true only when the
        // loop reaches the archive's end; any exception, even one from a single entry, makes it
        // return false after finally closes the stream.
        long startTime = System.currentTimeMillis();
        Log.d(TAG, "22222文件：" + zipFileString + ",解压路径：" + outPathString + ". 解压开始：" + startTime);
        ZipInputStream inZip = null;
        try {

            inZip = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFileString)));
            ZipEntry zipEntry;
            while ((zipEntry = inZip.getNextEntry()) != null) {
                // Each entry's resolved path must start with the output path. The first entry that
                // fails this check, or that can't be written, aborts the whole extraction through
                // the outer catch, and entries already written stay on disk.
                String canonicalDestinationPath = new File(outPathString, zipEntry.getName()).getCanonicalPath();
                if (!canonicalDestinationPath.startsWith(outPathString))
                    throw new Exception(String.format("Found Zip Path Traversal Vulnerability with %s", canonicalDestinationPath));

                if (zipEntry.isDirectory()) {
                    File folder = new File(outPathString, zipEntry.getName());
                    // mkdir creates only the last level, so a nested folder whose parent is absent
                    // is not created here. The file branch below calls mkdirs for each file's
                    // parent.
                    folder.mkdir();
                } else {
                    BufferedOutputStream bos = null;
                    try {
                        Log.i("Unzip: ", "=" + zipEntry);

                        //创建缓冲区
                        int size = 0;
                        // Copies in reads of up to 4096 bytes, so a 10,000-byte entry needs at
                        // least three reads before the entry ends.
                        int BUFFER = 4096;
                        byte[] buffer = new byte[BUFFER];

                        //获取文件名
                        String fileName = zipEntry.getName();
                        File file = new File(outPathString, fileName);
                        // The parent is taken from the entry path, so a file listed before its
                        // folder entry still gets its directories.
                        File parent = new File(file.getParent());
                        //如果父目录不存在，创建父目录
                        if (!parent.exists()) {
                            parent.mkdirs();
                        }
                        FileOutputStream fos = new FileOutputStream(file);
                        bos = new BufferedOutputStream(fos, BUFFER);
                        // read returns -1 at the end of the current entry, not of the archive, so
                        // each pass of this loop copies exactly one file.
                        while ((size = inZip.read(buffer, 0, BUFFER)) != -1) {
                            bos.write(buffer, 0, size);
                        }

                        //关闭输出流
                        bos.flush();
                        bos.close();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // Rethrown so that the outer catch stops the whole extraction and the
                        // method returns false.
                        throw ex;
                    } finally {
                        if (bos != null) {
                            bos.close();
                        }
                    }
                }
            }
            inZip.close();
            Log.d(TAG, "文件：" + zipFileString + ",解压路径：" + outPathString + ".解压完成，耗时(ms)：" + (System.currentTimeMillis() - startTime));
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d(TAG, "文件：" + zipFileString + ",解压路径：" + outPathString + ".解压失败，耗时(ms)：" + (System.currentTimeMillis() - startTime));
        } finally {
            if (inZip != null) {
                try {
                    inZip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * On a background thread, deletes each entry of obbDir and of the app's OBB directory whose
     * name does not contain the current version code as text. A null listing, such as for a
     * missing directory, is skipped. For version 42, main.42.<package>.obb and the same-named
     * extraction folder are kept, while main.41.<package>.obb is removed with its contents.
     */
    private void deleteOtherObb(final File obbDir) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File[] files = obbDir.listFiles();
                if (files != null) {
                    for (File f : files) {
                        Log.i(TAG, "delete obb logic:" + f.getAbsolutePath());
                        if (!f.getName().contains("" + AppUtils.getVersionCode(SdkMainActivity.this))) {
                            // 删除文件及文件夹
                            FileUtils.deleteFolderFile(f.getAbsolutePath(), true);
                        }
                    }
                }
                File[] files2 = getObbDir().listFiles();
                if (files2 != null) {
                    for (File f : files2) {
                        Log.i(TAG, "delete obb logic:" + f.getAbsolutePath());
                        if (!f.getName().contains("" + AppUtils.getVersionCode(SdkMainActivity.this))) {
                            FileUtils.deleteFolderFile(f.getAbsolutePath(), true);
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Runs on the worker thread started from the obb check. When the expansion file is absent or
     * the marker already exists, it only logs. Otherwise it creates the target folders and unzips
     * into them.
     */
    private void extractObb() {
        String tip = "";
        if (obbFile.exists()) {
            tip = "===获取到obb,路径:" + obbFile.getAbsolutePath();
            Log.e(TAG, tip);

            Log.e(TAG, "===gamefile:" + obbUnZipfile.getAbsolutePath());
            // A marker beside the game directory is written once every file is extracted. Until
            // then, each run extracts again over what an interrupted run left.
            File unzipDone = new File(obbUnZipfile.getParentFile(), "unzip.done");
            // The marker lives in the per-version folder, so a new version code starts without one
            // and extracts afresh.
            if (!unzipDone.exists()) {
                obbUnZipfile.mkdirs();
                Log.e(TAG, "game目录不存在，开始解压obb");
                try {
                    // A false result, such as one from a rejected entry path, leaves the marker
                    // absent, so the next launch tries again.
                    if (Unzip(obbFile.getAbsolutePath(), obbUnZipfile.getAbsolutePath())) {
                        unzipDone.createNewFile();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The early return means the final log line is written only on the
                // already-extracted and missing-file paths.
                return;
            } else {
                tip = "game目录存在直接读取";
            }
        } else {
            tip = "===未获取到obb:" + obbFile.getAbsolutePath();
        }
        Log.e(TAG, tip);
    }

    /**
     * Builds the main expansion-file name from the version code and package name; for example,
     * version 42 of package p gives main.42.p.obb in the app's OBB directory. The file is neither
     * created nor checked here.
     */
    private File getAPKObbMainFile(Context context) {
        int versionCode = AppUtils.getVersionCode(this);
        String packageName = context.getPackageName();
        File obbDir = context.getObbDir();
        return new File(obbDir, "main." + versionCode + "." + packageName + ".obb");
    }

    /**
     * 设置外部接口，供js调用
     */
    @Override
    protected void setExternalInterfaces() {
        // Each registration maps a name that the game script calls to a callback receiving the
        // script's text argument.
        nativeAndroid.setExternalInterface("showStoreScoreUI", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                Log.d(TAG, "===showStoreScoreUI===：" + s);
                // The text 1 selects showStoreScoreUI; any other value, including null, selects
                // showPlayStoreScoreUI.
                if ("1".equals(s)) {

                    GameClientApi.getInstance().showStoreScoreUI(SdkMainActivity.this);
                } else {
                    GameClientApi.getInstance().showPlayStoreScoreUI(SdkMainActivity.this);
                }
            }
        });
        nativeAndroid.setExternalInterface("openActivity", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                Log.d(TAG, "===openActivity===：" + s);
                JSONObject jsonObject = null;
                try {
                    // All four keys are required; if any is missing, getString throws and nothing
                    // is opened.
                    jsonObject = new JSONObject(s);
                    String pActivityId = jsonObject.getString("activityId");
                    String pRoleId = jsonObject.getString("roleId");
                    String pServerId = jsonObject.getString("serverId");
                    String fromArea = jsonObject.getString("fromArea");
                    GameClientApi.getInstance().showWebActivities(SdkMainActivity.this, pActivityId, pRoleId, pServerId, fromArea, new IWebActivitiesListener() {
                        @Override
                        public void onOpenAct() {

                        }

                        @Override
                        public void onCloseAct() {

                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        nativeAndroid.setExternalInterface("uploadError", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                Log.d(TAG, "===uploadError===：" + s);
                try {
                    // Renames the script's camelCase keys to the snake_case keys passed to
                    // cpSaveCrashInfo, using empty text for any absent key. The broad catch also
                    // covers exceptions thrown from that call.
                    JSONObject jsonObject = new JSONObject(s);
                    JSONObject jobj = new JSONObject();
                    jobj.put("error_class_name", jsonObject.optString("errorClassName", ""));
                    jobj.put("error_line_number", jsonObject.optString("errorLineNumber", ""));
                    jobj.put("error_method_name", jsonObject.optString("errorMethodName", ""));
                    jobj.put("exception_class_name", jsonObject.optString("exceptionClassName", ""));
                    jobj.put("content", jsonObject.optString("content", ""));
                    GameClientApi.getInstance().cpSaveCrashInfo(SdkMainActivity.this, jobj);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        nativeAndroid.setExternalInterface("bindAccount", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                Log.d(TAG, "===bindAccount===：" + s);
                // The argument is ignored; the outcome comes back through onBindResult as
                // bindAccountDone.
                GameClientApi.getInstance().bindAccount(SdkMainActivity.this);
            }
        });
        nativeAndroid.setExternalInterface("plugin", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                // Routes through the overridden plugin above, so names it doesn't handle still
                // reach the base class.
                plugin(s);
            }
        });
    }


    /**
     * 查询设备ID，取不到时使用设备序列号
     */
    public static String getAndroidID(Context context) {
        // Falls back to the hardware serial when the secure setting is null or empty, and returns
        // "0" if the lookup throws.
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), "android_id");
            if (null == id || id.length() <= 0) {
                return getSERIAL();
            }
            return id;
        } catch (Exception ignored) {
            return "0";
        }

    }

    protected static String getSERIAL() {
        // Starts at "0" so that this text is returned if reading Build.SERIAL throws.
        String serial = "0";
        try {
            serial = Build.SERIAL;
            return serial;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return serial;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both listeners are registered before init and onCreate are forwarded, so the SDK has
        // them from its first call on.
        GameClientApi.getInstance().setSDKListener(sdkListener);
        GameClientApi.getInstance().setCurrencyListener(new ICurrencyListener() {
            @Override
            public void onCurrencySuccess(JSONObject jsonObject) {
                Log.d(TAG, "onCurrencySuccess:" + jsonObject.toString());
                mCurrencyJson = jsonObject;
            }
        });
        GameClientApi.getInstance().init(this);
        GameClientApi.getInstance().onCreate();
        // The obb paths must be set before checkObb, because its callback thread reads obbFile and
        // obbUnZipfile.
        obbFile = getAPKObbMainFile(this);
        File file = this.getExternalFilesDir("obb");
        // Cleanup runs alongside extraction. The current folder survives it because its name,
        // taken from obbFile, contains the version code.
        deleteOtherObb(file);
        File gameFile = new File(file, obbFile.getName());
        obbUnZipfile = new File(gameFile, "game");
        // The player preloads from the extraction target, for example <external
        // files>/obb/main.42.<package>.obb/game for version 42.
        nativeAndroid.config.preloadPath = obbUnZipfile.getAbsolutePath();
        // Extraction starts only when the SDK calls onObbexist, and extractObb still checks that
        // the file exists.
        GameClientApi.getInstance().checkObb(new IObbResultListener() {
            @Override
            public void onObbexist() {
                Log.d(TAG, "游戏收到回调 onObbexist请正常继续游戏逻辑");
                // 解压操作放到子线程中，以免造成游戏卡顿
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        extractObb();
                    }
                }).start();
            }
        });

        // Copies each address from the build-time IPLIST array into a list for setIpList.
        ArrayList<String> iplist = new ArrayList<>();
        for (String s : BuildConfig.IPLIST) {
            Log.i(TAG, "iplist:" + s);
            iplist.add(s);
        }
        GameClientApi.getInstance().setIpList(iplist);
    }
}
