package com.a.q.aq.interfaces;

/**
 * Rewarded-video events, each with the ad type and the placement id.
 */
public interface IACdAQSDKListener {
    void onCompleteAd(int adType, String placeId);

    void onCloseAd(int adType, String placeId);

    void onShowAd(int adType, String placeId);

    void onLoadSuccess(int adType, String placeId);

    void onLoadFail(int adType, String placeId, String msg);

    void onSkippedVideo(int adType, String placeId);
}
