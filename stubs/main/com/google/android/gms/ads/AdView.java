package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the Google Mobile Ads view (banner and native ads). There is no ad network here:
 * no ad ever comes, so the view stays empty and has no size.
 */
public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public void loadAd() {
    }

    public void resume() {
    }
}
