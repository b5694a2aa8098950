package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Google Mobile Ads full-screen ads (interstitial and rewarded video). There is
 * no ad network here: no ad ever loads, nothing is shown and no reward is ever given. Each
 * request is logged.
 */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void loadAd() {
        Log.d("InterstitialAd", "ad requested");
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }

    /** The listener would hear of a reward the watched ad grants; none is ever granted. */
    public void setRewardListener(Runnable listener) {
    }

    /** The listener would hear that the requested ad failed to load; no request is ever answered. */
    public void setFailureListener(Runnable listener) {
    }
}
