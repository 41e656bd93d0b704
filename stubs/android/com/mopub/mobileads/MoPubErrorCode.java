// Stand-in for the MoPub error codes the rewarded-video stand-in reports.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    MISSING_AD_UNIT_ID, VIDEO_NOT_AVAILABLE
}
