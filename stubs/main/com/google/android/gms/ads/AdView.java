package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

/**
 * Stand-in for the Google Mobile Ads view (banner and native ads). There is no ad network here:
 * no ad ever comes, so the view stays empty and has no size. Each request is logged.
 */
public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public void loadAd() {
        Log.d("AdView", "ad requested");
    }

    /** The listener would hear that the requested ad failed to load; no request is ever answered. */
    public void setFailureListener(Runnable listener) {
    }

    public void resume() {
    }
}
