// Stand-in for the MoPub per-network mediation settings (the stand-in mediates no network).
package com.mopub.common;

public interface MediationSettings {
}
