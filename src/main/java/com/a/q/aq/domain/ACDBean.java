package com.a.q.aq.domain;

/**
 * Ad platform settings from the parameters: the app key and the rewarded placement id.
 */
public class ACDBean {
    private final String appKey;
    private final String rewardedVideoPlaceId;

    public ACDBean(String appKey, String rewardedVideoPlaceId) {
        this.appKey = appKey;
        this.rewardedVideoPlaceId = rewardedVideoPlaceId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getRewardedVideoPlaceId() {
        return rewardedVideoPlaceId;
    }
}
