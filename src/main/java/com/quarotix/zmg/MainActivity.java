/*
 * Hosts a web game inside the Egret native player and bridges it to Android and the SDK base
 * class. onCreate configures the runtime, registers named callbacks that the game script can call,
 * loads the game, lays a loading bar over the runtime's root layout and listens for connectivity
 * changes. Native code answers the script through callExternalInterface, mostly with names ending
 * in "Done". startVideo, the surface callbacks, playVideo and closeVideo share videoView,
 * surfaceView and mediaPlayer to show one full-screen video at a time. showLoadingView must run
 * before hideLoadingView or the @onError handler touch the bar, since those read anim and
 * mProgress.
 */
package com.quarotix.zmg;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.ClipDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.xm.quarotix.SdkMainActivity;
import com.xm.quarotix.library_base.DialogUtil;
import com.xm.quarotix.library_base.QuarotixAQUniR;
import com.xm.quarotix.library_base.PlatformInfo;
import com.xm.quarotix.library_base.utils.AppUtils;
import com.xm.quarotix.library_base.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import notchtools.geek.com.notchtools.NotchTools;

import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends SdkMainActivity {

    /**
     * Set to the runtime's root frame layout only after initialize succeeds, so it stays null when
     * onCreate returns early; onDestroy relies on that null.
     */
    private FrameLayout rootLayout = null;
    private View loadingView;
    private ImageView mProgress;
    private ValueAnimator anim;
    /**
     * Set to null once the loading view is removed, which makes printStep drop later hint text.
     */
    private TextView mHintTv;
    public boolean isSupportAccountCenter = false;
    private SurfaceView surfaceView;
    /**
     * Created lazily in surfaceCreated, kept while the surface is destroyed in the background, and
     * released and nulled only by closeVideo.
     */
    private MediaPlayer mediaPlayer;
    Handler mHandler = new Handler();
    /**
     * Created with the activity, registered at the end of onCreate and unregistered in onDestroy.
     */
    private NetWorkStateReceiver netWorkStateReceiver = new NetWorkStateReceiver();
    private String updateUrl;
    /**
     * These flags cache the SDK's answers to the matching isSupport queries from the script.
     */
    public int isSupportForum;
    public boolean isSupportLogout;
    public boolean isSupportRealNameAuth;
    public int isSupportShare;
    private String imagePath;
    /**
     * Having a parent marks a video as showing; startVideo and closeVideo both test this to run at
     * most once per video.
     */
    private View videoView;

    /**
     * Finishes the loading bar: it ends the slow fill, animates from the current level to 10000 (a
     * ClipDrawable's full level) in 100 ms, then removes the loading view. It posts to the UI
     * thread because the closeLoading callback calls it.
     */
    private void hideLoadingView() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // end() rather than cancel() jumps the fill to its final value, so a bar stopped
                // at 3000 resumes from 6000, not 3000.
                if (anim.isRunning()) {
                    anim.end();
                }

                ClipDrawable drawable = (ClipDrawable) mProgress.getDrawable();
                // Starting from the drawable's current level keeps the bar moving forward; after
                // the slow fill has ended this runs 6000 to 10000.
                anim = ValueAnimator.ofInt(drawable.getLevel(), 10000);
                anim.setDuration(100);
                anim.setInterpolator(new AccelerateDecelerateInterpolator());
                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int level = (Integer) animation.getAnimatedValue();
                        ClipDrawable mClipDrawable = (ClipDrawable) mProgress.getDrawable();
                        mClipDrawable.setLevel(level);
                    }
                });
                anim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Runs after the bar reaches 10000, so the full bar is visible for a
                        // moment before the view goes away.
                        mHintTv = null;
                        rootLayout.removeView(loadingView);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                anim.start();
            }
        });

    }

    /**
     * Http URLs go straight to the player; any other value is taken as an asset path and copied to
     * a cache file first, because setDataSource(String) needs a file path. mediaPlayer must
     * already exist, which surfaceCreated ensures. A failed copy or prepare closes the video with
     * code -1.
     */
    private void playVideo(String url) {
        if (TextUtils.isEmpty(url)) return;
        try {
            if (url.startsWith("http")) {
                mediaPlayer.setDataSource(url);
            } else {
                String path = getAssetsFile(this, url);
                mediaPlayer.setDataSource(path);
            }
            // Synchronous prepare; playback is started by the OnPreparedListener set in
            // surfaceCreated.
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            closeVideo(-1);
        }
    }

    //全屏
    private void showLoadingView() {
        // 获取LayoutInflater实例
        LayoutInflater inflater = LayoutInflater.from(this);
        // 调用inflate方法加载布局
        loadingView = inflater.inflate(QuarotixAQUniR.getLayoutId("activity_main"), null);
        // Hint text view that printStep fills during loading.
        mHintTv = loadingView.findViewById(QuarotixAQUniR.getViewID("game_tv_hint"));
        // 指定布局参数，这里以全屏为例
        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.addView(loadingView, layoutParams);
        mProgress = loadingView.findViewById(QuarotixAQUniR.getViewID("iv_clip2"));
        ClipDrawable mClipDrawable = (ClipDrawable) mProgress.getDrawable();
        // The 4000 level shows only until the animator's first update, which starts again from 0.
        mClipDrawable.setLevel(4000);

        // Fills to 6000 of 10000 (60 %) over five seconds and then waits there until
        // hideLoadingView completes it.
        anim = ValueAnimator.ofInt(0, 6000);
        anim.setDuration(5000);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int level = (Integer) animation.getAnimatedValue();
                ClipDrawable mClipDrawable = (ClipDrawable) mProgress.getDrawable();
                mClipDrawable.setLevel(level);
            }
        });
        anim.start();
    }

    /**
     * On each connectivity broadcast, reads the network state from PlatformInfo and sends it to
     * the script as a pluginDone message named netChange, with the state string as data.
     */
    public class NetWorkStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String netType = PlatformInfo.getNetworkState();
            if (netType == "2G" || netType == "3G" || netType == "4G") {
                netType = "MOBILE";
            }
            Log.i("ckoversea", "current net:" + netType);
            JSONObject obj = new JSONObject();
            try {
                obj.put("name", "netChange");
                obj.put("data", netType);
                nativeAndroid.callExternalInterface("pluginDone", obj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the video overlay and defers playback until its surface exists. A call while a video
     * view is still attached returns at once. Only the locale "zh-cn" picks activity_video; every
     * other locale gets the zh_hant layout.
     */
    private void startVideo(String url) {
        Log.i("ckoversea", "playvideo:" + url);
        if (videoView != null && videoView.getParent() != null) return;
        LayoutInflater inflater;
        if ("zh-cn".equals(mLocaleType)) {

            inflater = LayoutInflater.from(this);
            // 调用inflate方法加载布局
            videoView = inflater.inflate(QuarotixAQUniR.getLayoutId("activity_video"), null);
        } else {
            inflater = LayoutInflater.from(this);
            // 调用inflate方法加载布局
            videoView = inflater.inflate(QuarotixAQUniR.getLayoutId("activity_video_zh_hant"), null);
        }
        this.addContentView(videoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        ImageView imageView = findViewById(QuarotixAQUniR.getViewID("start_and_stop"));
        // Notch height in pixels, 0 when the screen has none.
        int height = NotchTools.getFullScreenTools().getNotchHeight(getWindow());
        Log.i("ckoversea", "height:" + height);
        if (height > 0) {
            Log.i("ckoversea", "height2:" + height);

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            // Moves the close button below the cutout; a 20 px margin with an 80 px notch becomes
            // 100 px.
            params.topMargin += height;
            imageView.setLayoutParams(params);
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 1 tells the script the user closed the video.
                closeVideo(1);
            }
        });

        surfaceView = findViewById(QuarotixAQUniR.getViewID("surfaceView"));

        //设置surfaceview在最上层
        surfaceView.setZOrderOnTop(true);
        surfaceView.setZOrderMediaOverlay(true);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // back from the background: the paused player goes on in the new surface
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(holder);
                    mediaPlayer.start();
                    return;
                }
                // Player setup happens here because setDisplay needs a live surface; url is the
                // argument captured from startVideo.
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                    }
                });
                mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    @Override
                    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                        // Fits the surface height to the video's aspect ratio once the player
                        // knows the frame size.
                        changeVideoSize();
                    }
                });
                //监听视频播放完的代码
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer player) {
                        // Code 0 reports that the video played to the end.
                        closeVideo(0);
                    }
                });
                // 错误监听，视频播放出错监听
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        Log.e("ckoversea", "mediaPlayer error:" + what + "   extra:" + extra);
                        closeVideo(-1);
                        // Returning true marks the error as handled, so MediaPlayer does not also
                        // call the completion listener and report code 0.
                        return true;
                    }
                });
                mediaPlayer.setDisplay(holder);
                playVideo(url);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Only pauses, keeping the player so surfaceCreated can reattach it and resume
                // when the surface comes back.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
            }
        });
    }

    //自定义方法，更换视频大小
    public void changeVideoSize() {
        //获取视频的宽度和高度
        int videoWidth = mediaPlayer.getVideoWidth();
        int videoHeight = mediaPlayer.getVideoHeight();
        //获取屏幕的宽度和高度
        int deviceWidth = getResources().getDisplayMetrics().widthPixels;
        int deviceHeight = getResources().getDisplayMetrics().heightPixels;
        Log.e("ckoversea", "changeVideoSize: videoHeight=" + videoHeight + "   videoWidth=" + videoWidth);
        Log.e("ckoversea", "changeVideoSize: deviceHeight=" + deviceHeight + "   deviceWidth=" + deviceWidth);
        // 按视频比例改变SurfaceView的高度
        ViewGroup.LayoutParams layoutParams = surfaceView.getLayoutParams();
        // With a reported width of 0 the float division gives NaN or infinity, and the int cast
        // turns those into 0 or Integer.MAX_VALUE.
        layoutParams.height = (int) ((float) deviceWidth * ((float) videoHeight / (float) videoWidth));
        surfaceView.setLayoutParams(layoutParams);
    }

    /**
     * Tears down the video and tells the script why it ended, with code 1 for the close button, 0
     * for completion and -1 for an error. The work runs one second later on the calling thread's
     * looper. Only the first run after the view was attached finds it with a parent, so a close
     * tap followed by completion still sends one playVideoDone.
     */
    public void closeVideo(int code) {
        new Handler(Looper.myLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (videoView != null && videoView.getParent() != null) {
                    ViewGroup parent = (ViewGroup) videoView.getParent();
                    parent.removeView(videoView);
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                        }
                        mediaPlayer.release();
                        // Nulling the player makes the next surfaceCreated build a fresh one
                        // instead of resuming a released player.
                        mediaPlayer = null;
                    }
                } else {
                    return;
                }

                JSONObject obj = new JSONObject();
                try {
                    obj.put("code", code);
                    // The key is sent exactly as spelled; the script side reads this name.
                    obj.put("isPlayVide", true);
                    nativeAndroid.callExternalInterface("playVideoDone", obj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, 1000);

    }

    /**
     * Copies the asset at path into cache/video.mp4 and returns that file's absolute path. Every
     * call overwrites the same file. Any IOException from opening, reading or writing propagates
     * to playVideo.
     */
    public String getAssetsFile(Context context, String path) throws IOException {

        File cacheFile = new File(context.getCacheDir(), "video.mp4");

        InputStream inputStream = context.getAssets().open(path);
        try {
            FileOutputStream outputStream = new FileOutputStream(cacheFile);
            try {
                byte[] buf = new byte[1024];
                int len;
                // read returns -1 at the end of the asset, which ends the loop.
                while ((len = inputStream.read(buf)) > 0) {
                    outputStream.write(buf, 0, len);
                }

            } finally {
                // The nested finally blocks close both streams even when a write throws.
                outputStream.close();
            }
        } finally {
            inputStream.close();
        }
        return cacheFile.getAbsolutePath();

    }

    @Override
    public void onBackPressed() {
        // super runs first and may finish the activity; the script is told afterwards with an
        // empty message.
        super.onBackPressed();
        nativeAndroid.callExternalInterface("onBackPressed", "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("ckoversea", "onCreate");
        // 在Activity中调用addFlag
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 检查设备是否支持 OpenGL ES 2.0
        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }
        nativeAndroid.config.showFPS = false;
        nativeAndroid.config.fpsLogTime = 30;
        nativeAndroid.config.disableNativeRender = true;
        nativeAndroid.config.clearCache = false;
        nativeAndroid.config.loadingTimeout = 0;
        nativeAndroid.config.immersiveMode = true;
        nativeAndroid.config.useCutout = true;

        // Defaults the runtime's resource cache to the external "game" folder; the cleanResources
        // plugin message deletes this folder.
        if (TextUtils.isEmpty(nativeAndroid.config.preloadPath)) {
            nativeAndroid.config.preloadPath = getExternalFilesDir("game").getAbsolutePath();
        }
        SharedPreferences sp = getSharedPreferences("quarotix", MODE_PRIVATE);
        // A locale saved earlier by the localeType plugin message wins over the system language,
        // which is lowercased so it can match "zh-cn".
        mLocaleType = sp.getString("localeType", "");
        if (TextUtils.isEmpty(mLocaleType)) {
            mLocaleType = PlatformInfo.getSystemLanguage().toLowerCase();


        }
        setExternalInterfaces();
        String gameUrl = "https://web-game.example/enter/lxIndex?gVer=23&plat=android";
        Log.d("ckoversea", "game:" + gameUrl + " lan:" + mLocaleType);

        // On failure a toast is shown and the activity stays without content.
        if (!nativeAndroid.initialize(gameUrl)) {
            Toast.makeText(this, "Initialize native failed.", Toast.LENGTH_LONG).show();
            return;
        }

        setContentView(nativeAndroid.getRootFrameLayout());
        rootLayout = nativeAndroid.getRootFrameLayout();

        showLoadingView();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netWorkStateReceiver, intentFilter);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // registered at the end of onCreate, which returns early when the runtime can't start
        if (rootLayout != null) {
            unregisterReceiver(netWorkStateReceiver);
        }
    }

    @Override
    protected void plugin(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            String name = obj.getString("name");
            String data = obj.getString("data");
            switch (name) {
                case "showLoading":
                    showLoadingView();
                    break;
                case "nativeUpdateRes":
                    UpdateResUtils.getInstance().updateRes(this, nativeAndroid, data);
                    break;
                case "localeType":
                    // Lowercased to match the "zh-cn" checks in startVideo and @onError; commit()
                    // writes synchronously, so the next onCreate reads the new value.
                    mLocaleType = data.toLowerCase();
                    SharedPreferences sp = getSharedPreferences("quarotix", MODE_PRIVATE);
                    sp.edit().putString("localeType", mLocaleType).commit();
                    break;
                case "cleanResources":
                    // The folder is deleted on a new thread to keep file I/O off the UI thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            FileUtils.deleteFolderFile(nativeAndroid.config.preloadPath, true);
                        }
                    }).start();


                    break;
                default:
                    super.plugin(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置外部接口，供JS调用
     */
    @Override
    protected void setExternalInterfaces() {
        super.setExternalInterfaces();

        // Echoes any message back to the script under sendToJS with a prefix, which is handy for
        // testing the bridge.
        nativeAndroid.setExternalInterface("sendToNative", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                final String str = "===Native get message : ===" + message;
                Log.d("ckoversea", str);
                nativeAndroid.callExternalInterface("sendToJS", str);
            }
        });

        nativeAndroid.setExternalInterface("initBegin", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                final String msg = message;
                Log.d("ckoversea", "===initBegin===：" + message);
                // Runs on the UI thread because it reads the window for the notch and calls the
                // base initBegin.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject json = initBegin(msg);
                        int notchHeight = NotchTools.getFullScreenTools().getNotchHeight(MainActivity.this.getWindow());
                        Log.d("ckoversea", "===initBegin===：" + msg + "    NotchTools:" + notchHeight);
                        try {
                            // Stored as a string, for example "0" on a screen without a cutout;
                            // versionCode actually carries the version name.
                            json.put("notchScreen", "" + notchHeight);
                            json.put("versionCode", AppUtils.getVersionName(MainActivity.this));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.d("ckoversea", "===initBegin===：" + msg + "    json:" + json.toString());
                        nativeAndroid.callExternalInterface("initBeginDone", json.toString());

                    }
                });

            }
        });
        //closeLoading
        nativeAndroid.setExternalInterface("closeLoading", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d("ckoversea", "===closeLoading===：" + message);
                hideLoadingView();
            }
        });
        //login
        nativeAndroid.setExternalInterface("login", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // The flag records the request; Login runs here only if init has already finished.
                mLogin = true;
                if (mInit) {
                    Login();
                }
            }
        });
        //isSupportLogout
        nativeAndroid.setExternalInterface("isSupportLogout", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d("ckoversea", "===isSupportLogout===：" + message);
                // Replies only when supported; when unsupported no Done message is sent. The
                // account center, real name and forum queries below work the same way.
                isSupportLogout = isSupportLogout();
                if (isSupportLogout) {
                    nativeAndroid.callExternalInterface("isSupportLogoutDone", "");

                }

            }
        });
        //logout
        nativeAndroid.setExternalInterface("logout", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d("ckoversea", "===logout===：" + message);
                logout();
            }
        });
        //isAccountCenter
        nativeAndroid.setExternalInterface("isAccountCenter", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d("ckoversea", "===isAccountCenter===：" + message);
                isSupportAccountCenter = isSupportAccountCenter();
                if (isSupportAccountCenter) {
                    nativeAndroid.callExternalInterface("isAccountCenterDone", "");

                }

            }
        });
        //showAccountCenter
        nativeAndroid.setExternalInterface("showAccountCenter", new INativePlayer.INativeInterface() {
            @Override
            public void callback(java.lang.String message) {
                Log.d("ckoversea", "===showAccountCenter===：" + message);
                showAccountCenter();
            }
        });
        //pay
        nativeAndroid.setExternalInterface("pay", new INativePlayer.INativeInterface() {
            @Override
            public void callback(java.lang.String message) {
                String msg = message;
                Log.d("ckoversea", "===pay===：" + msg);
                pay(msg);
            }
        });

        //event
        nativeAndroid.setExternalInterface("event", new INativePlayer.INativeInterface() {
            @Override
            public void callback(java.lang.String message) {
                Log.d("ckoversea", "===setevent===：" + message);
                setEvent(message);
            }
        });

        //taStat
        nativeAndroid.setExternalInterface("taStat", new INativePlayer.INativeInterface() {
            @Override
            public void callback(java.lang.String message) {
                Log.d("ckoversea", "===taStat===：" + message);
                taStat(message);
            }
        });

        //startDownLoad
        nativeAndroid.setExternalInterface("startDownLoad", new INativePlayer.INativeInterface() {
            @Override
            public void callback(java.lang.String message) {
                Log.d("ckoversea", "===startDownLoad===：" + message);
                try {
                    JSONObject obj = new JSONObject(message);
                    // A message without a "url" key throws, is logged, and starts no download.
                    updateUrl = obj.getString("url");
                    startDownLoad(updateUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        nativeAndroid.setExternalInterface("isSupportRealName", new INativePlayer.INativeInterface() {
            @Override
            public void callback(java.lang.String message) {
                Log.d("ckoversea", "===isSupportRealName===：" + message);
                isSupportRealNameAuth = supportRealNameAuth();
                if (isSupportRealNameAuth) {
                    nativeAndroid.callExternalInterface("isSupportRealNameDone", "");

                }

            }
        });
        nativeAndroid.setExternalInterface("realName", new INativePlayer.INativeInterface() {
            @Override
            public void callback(java.lang.String message) {
                Log.d("ckoversea", "===realName===：" + message);
                realName();
            }
        });
        nativeAndroid.setExternalInterface("loadAD", new INativePlayer.INativeInterface() {
            @Override
            public void callback(java.lang.String message) {
                Log.d("ckoversea", "===loadAD===：" + message);
                loadAd(message);

            }
        });
        nativeAndroid.setExternalInterface("showVideoAD", new INativePlayer.INativeInterface() {
            @Override
            public void callback(java.lang.String message) {
                Log.d("ckoversea", "===showVideoAD===：" + message);

                showAd(message);

            }
        });
        nativeAndroid.setExternalInterface("getADStatus", new INativePlayer.INativeInterface() {
            @Override
            public void callback(java.lang.String message) {
                Log.d("ckoversea", "===getADStatus===：" + message);
                // Replies with code 0 when an ad is ready and 1 when it is not.
                boolean ready = getAdStatus(message);
                JSONObject obj = new JSONObject();
                try {
                    if (ready) {

                        obj.put("code", 0);
                    } else {
                        obj.put("code", 1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                nativeAndroid.callExternalInterface("getADStatusDone", obj.toString());

            }
        });

        nativeAndroid.setExternalInterface("isSupportForum", new INativePlayer.INativeInterface() {
            @Override
            public void callback(java.lang.String message) {
                Log.d("ckoversea", "===isSupportForum===：" + message);
                isSupportForum = supportForum();
                // supportForum returns an int; only 1 counts as supported.
                if (isSupportForum == 1) {
                    nativeAndroid.callExternalInterface("isSupportForumDone", "");
                }

            }
        });

        nativeAndroid.setExternalInterface("forum", new INativePlayer.INativeInterface() {
            @Override
            public void callback(java.lang.String message) {
                Log.d("ckoversea", "===forum===：" + message);
                jumpToForum();
            }
        });

        nativeAndroid.setExternalInterface("setPasteboard", new INativePlayer.INativeInterface() {
            @Override
            public void callback(java.lang.String message) {
                Log.d("ckoversea", "===setPasteboard===：" + message);
                PlatformInfo.setPasteboard(message);
                // Confirms with an empty message after the text is stored.
                nativeAndroid.callExternalInterface("setPasteboardDone", "");

            }
        });

        nativeAndroid.setExternalInterface("getPasteboard", new INativePlayer.INativeInterface() {
            @Override
            public void callback(java.lang.String message) {
                Log.d("ckoversea", "===getPasteboard===：" + message);
                String str = PlatformInfo.getPasteboard();
                nativeAndroid.callExternalInterface("getPasteboardDone", str);

            }
        });

        nativeAndroid.setExternalInterface("openURL", new INativePlayer.INativeInterface() {
            @Override
            public void callback(java.lang.String message) {
                Log.d("ckoversea", "===openURL===：" + message);
                // Opens the message as a URI with ACTION_VIEW; if no app can handle it,
                // startActivity throws ActivityNotFoundException.
                Intent i = new Intent("android.intent.action.VIEW", Uri.parse(message));
                startActivity(i);
            }
        });
        // Runtime state and JS error reports are only logged.
        nativeAndroid.setExternalInterface("@onState", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d("ckoversea", "Native get onState message: " + message);
            }
        });

        nativeAndroid.setExternalInterface("@onError", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.e("ckoversea", "Native get onError message: " + message);
                try {
                    JSONObject obj = new JSONObject(message);
                    // Only a "load" error triggers the reconnect dialog; other errors are just
                    // logged.
                    String error = obj.optString("error");
                    if ("load".equals(error)) {
                        String content;
                        String leftStr;
                        String rightStr;
                        if (anim != null && anim.isRunning()) {
                            // cancel() leaves the bar where it stopped, and hiding the progress
                            // image removes it from view; hideLoadingView can still run afterwards
                            // because anim stays set.
                            anim.cancel();
                            if (mProgress != null) {
                                mProgress.setVisibility(View.GONE);
                            }
                        }
                        // Only "zh-cn" gets the simplified text; every other locale gets the
                        // traditional text.
                        if ("zh-cn".equals(mLocaleType)) {
                            content = "网络连接错误，是否重新连接？";
                            leftStr = "取消";
                            rightStr = "确定";
                        } else {
                            content = "網絡連接錯誤，是否重新連接？";
                            leftStr = "取消";
                            rightStr = "確定";
                        }
                        DialogUtil.showMessage(MainActivity.this, content, "提示", leftStr, rightStr, new DialogUtil.OnLeftButtonListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                // The left button finishes this activity and starts a fresh
                                // MainActivity, which reloads the game from onCreate.
                                finish();
                                startActivity(new Intent(MainActivity.this, MainActivity.class));
                            }
                        }, new DialogUtil.OnRightButtonListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // The right button only closes the dialog and leaves the failed
                                // game as it is.
                                dialog.dismiss();
                            }
                        });

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        nativeAndroid.setExternalInterface("@onJSError", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d("ckoversea", "Native get onJSError message: " + message);
            }
        });

        nativeAndroid.setExternalInterface("printStep", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                final String step = message;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The runtime thread can call this, so the view is updated on the UI
                        // thread, and the hint is skipped once the loading view is gone.
                        if (mHintTv != null) {
                            mHintTv.setVisibility(View.VISIBLE);
                            mHintTv.setText(step);
                        }
                    }
                });

                Log.e("ckoversea", "Native get printStep message: " + message);
            }
        });

        nativeAndroid.setExternalInterface("playVideo", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d("ckoversea", "playVideo" + message);
                // The message is the URL or asset path handed on to playVideo.
                startVideo(message);
            }
        });

        nativeAndroid.setExternalInterface("exitGame", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d("ckoversea", "exitGame" + message);
                // The SDK's exit runs first, then System.exit(0) ends the whole process, so
                // onDestroy is not reached.
                exit();
                System.exit(0);
            }
        });

        nativeAndroid.setExternalInterface("getLanguage", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // Returns the raw system language; it is neither lowercased nor the saved locale.
                String lan = PlatformInfo.getSystemLanguage();
                nativeAndroid.callExternalInterface("getLanguageDone", lan);
            }
        });
        nativeAndroid.setExternalInterface("nativeUpdateRes", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // Reaches the same resource update as the nativeUpdateRes plugin message, with the
                // whole message as data.
                UpdateResUtils.getInstance().updateRes(MainActivity.this, nativeAndroid, message);
            }
        });

        super.setExternalInterfaces();
    }

}
