package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's listener (the ad service is not rebuilt here): empty callbacks that the
 * app's screens override.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
