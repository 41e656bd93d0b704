/*
 * Abstract base for a rewarded-video platform. Subclasses implement loading, showing and a
 * readiness check per placement. Every result goes back through one of the protected onAcd
 * methods, each of which tags the placement id with the type stored by setListener.
 */
package com.a.q.aq.adapter;

import com.a.q.aq.interfaces.IACdAQSDKListener;
import com.a.q.aq.utils.AQLogUtil;

/**
 * Base of a rewarded-video platform. Subclasses report through the onAcd* methods, which reach the
 * game's listener with the ad type that GameClientApi.initAD set.
 */
public abstract class AQACdAdapter {
    private static final String TAG = "AQACdAdapter";
    private IACdAQSDKListener listener;
    private int adType;

    /**
     * Must run before any onAcd report, because those call listener without a null check.
     */
    public void setListener(int adType, IACdAQSDKListener listener) {
        this.adType = adType;
        this.listener = listener;
    }

    public abstract void loadAd(int adType, int position, String vPlaceId);

    public abstract void loadAcdDirectly();

    public abstract void showVideo(String vPlaceId);

    public abstract boolean isReady(String vPlaceId);

    protected void onAcdLoadSuccess(String placeId) {
        AQLogUtil.iT(TAG, "load success " + placeId);
        // Load results are also logged under this tag; play, close and complete are not.
        listener.onLoadSuccess(adType, placeId);
    }

    protected void onAcdLoadFail(String placeId, String msg) {
        AQLogUtil.iT(TAG, "load fail " + placeId + " " + msg);
        listener.onLoadFail(adType, placeId, msg);
    }

    protected void onAcdStartPlay(String placeId) {
        listener.onShowAd(adType, placeId);
    }

    protected void onAcdClose(String placeId) {
        listener.onCloseAd(adType, placeId);
    }

    protected void onAcdComplete(String placeId) {
        listener.onCompleteAd(adType, placeId);
    }
}
