// Stand-in for the IronSource ad network (no ad service here): init makes one rewarded video
// available; showing it plays it through the listener callbacks and an impression, then the next
// video loads. Callbacks come on the main thread.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class IronSource {
    private static final String TAG = "IronSource";
    private static RewardedVideoListener rewardedVideoListener;
    private static final List<ImpressionDataListener> impressionListeners = new ArrayList<>();
    private static volatile boolean available;
    private static int shown;

    public enum AD_UNIT {
        REWARDED_VIDEO
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static void addImpressionDataListener(ImpressionDataListener listener) {
        impressionListeners.add(listener);
    }

    public static void setAdaptersDebug(boolean debug) {
        Log.i(TAG, "setAdaptersDebug " + debug);
    }

    /**
     * Any non-empty key makes a video available on the main thread; no server is contacted and the
     * ad units are ignored.
     */
    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        Log.i(TAG, "init appKey=" + appKey);
        if (TextUtils.isEmpty(appKey)) {
            Log.w(TAG, "init without an app key: no ads");
            return;
        }
        setAvailable(true);
    }

    public static boolean isRewardedVideoAvailable() {
        return available;
    }

    public static void showRewardedVideo(String placementName) {
        final Placement placement = new Placement(placementName == null ? "DefaultRewardedVideo" : placementName);
        Log.i(TAG, "showRewardedVideo " + placement + " available=" + available);
        final RewardedVideoListener l = rewardedVideoListener;
        if (!available) {
            if (l != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        l.onRewardedVideoAdShowFailed(new IronSourceError(1, "No ads to show"));
                    }
                });
            }
            return;
        }
        available = false;
        shown++;
        JSONObject json = new JSONObject();
        try {
            json.put("adNetwork", "ironsource").put("adUnit", "rewarded_video")
                    .put("instanceId", String.valueOf(shown)).put("auctionId", UUID.randomUUID().toString())
                    .put("placement", placement.toString());
        } catch (JSONException e) {
            Log.e(TAG, "impression data", e);
        }
        final ImpressionData impression = new ImpressionData(json);
        // Every callback fires in one main-thread run in a fixed order, and
        // onRewardedVideoAdClicked never fires; with the real SDK the reward may come after the
        // close.
        post(new Runnable() {
            @Override
            public void run() {
                l.onRewardedVideoAdOpened();
                l.onRewardedVideoAdStarted();
                l.onRewardedVideoAdEnded();
                l.onRewardedVideoAdRewarded(placement);
                l.onRewardedVideoAdClosed();
                for (ImpressionDataListener il : new ArrayList<>(impressionListeners)) {
                    il.onImpressionSuccess(impression);
                }
                l.onRewardedVideoAvailabilityChanged(false);
                setAvailable(true);
            }
        });
    }

    /**
     * Only logs, like onPause, whereas the real SDK uses both to follow the activity.
     */
    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume " + activity);
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "onPause " + activity);
    }

    private static void setAvailable(final boolean value) {
        post(new Runnable() {
            @Override
            public void run() {
                available = value;
                Log.i(TAG, "rewarded video available=" + value);
                if (rewardedVideoListener != null) {
                    rewardedVideoListener.onRewardedVideoAvailabilityChanged(value);
                }
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
