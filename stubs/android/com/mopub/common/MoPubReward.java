// Stand-in for the MoPub reward handed to the completion callback.
package com.mopub.common;

public class MoPubReward {
}
