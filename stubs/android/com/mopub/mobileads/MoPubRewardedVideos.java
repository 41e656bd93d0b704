// Stand-in for MoPub rewarded videos (no ad service here): loading a unit keeps one video for it,
// an empty unit fails; showing plays it: started, an impression, completed, closed. Callbacks come
// on the main thread.
package com.mopub.mobileads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.mopub.common.MediationSettings;
import com.mopub.common.MoPubReward;
import com.mopub.network.ImpressionData;
import com.mopub.network.ImpressionsEmitter;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class MoPubRewardedVideos {
    private static final String TAG = "MoPubRewardedVideos";
    private static MoPubRewardedVideoListener listener;
    private static final Set<String> loaded = Collections.synchronizedSet(new HashSet<String>());

    public static void setRewardedVideoListener(MoPubRewardedVideoListener l) {
        listener = l;
    }

    /**
     * Loads at once for any non-empty unit and ignores the settings and whether MoPub was
     * initialized; a real load can fail for lack of fill.
     */
    public static void loadRewardedVideo(final String adUnitId, MediationSettings... settings) {
        Log.i(TAG, "loadRewardedVideo " + adUnitId);
        if (TextUtils.isEmpty(adUnitId)) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onRewardedVideoLoadFailure(adUnitId, MoPubErrorCode.MISSING_AD_UNIT_ID);
                }
            });
            return;
        }
        loaded.add(adUnitId);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onRewardedVideoLoadSuccess(adUnitId);
            }
        });
    }

    public static boolean hasRewardedVideo(String adUnitId) {
        return loaded.contains(adUnitId);
    }

    public static void showRewardedVideo(final String adUnitId) {
        Log.i(TAG, "showRewardedVideo " + adUnitId);
        if (!loaded.remove(adUnitId)) {
            if (listener != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRewardedVideoPlaybackError(adUnitId, MoPubErrorCode.VIDEO_NOT_AVAILABLE);
                    }
                });
            }
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("adUnitId", adUnitId).put("impressionId", UUID.randomUUID().toString());
        } catch (JSONException e) {
            Log.e(TAG, "impression data", e);
        }
        final ImpressionData impression = new ImpressionData(json);
        // Plays out at once with no click, in a fixed order, and the reward is an empty
        // MoPubReward with no label or amount.
        post(new Runnable() {
            @Override
            public void run() {
                listener.onRewardedVideoStarted(adUnitId);
                ImpressionsEmitter.send(adUnitId, impression);
                listener.onRewardedVideoCompleted(Collections.singleton(adUnitId), new MoPubReward());
                listener.onRewardedVideoClosed(adUnitId);
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
