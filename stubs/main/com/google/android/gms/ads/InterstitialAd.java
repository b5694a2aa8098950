package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads full-screen ads (interstitial and rewarded video). There is
 * no ad network here: no ad ever loads, nothing is shown and no reward is ever given.
 */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void loadAd() {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }

    /** The listener would hear of a reward the watched ad grants; none is ever granted. */
    public void setRewardListener(Runnable listener) {
    }
}
