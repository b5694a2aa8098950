package com.google.android.gms.measurement.internal;

import android.content.Context;

/**
 * Stand-in for the singleton behind Firebase Analytics' FirebaseAnalytics.getInstance(Context),
 * under the names the launcher uses: a(Context) gives the one instance, i is its analytics.
 */
public final class aj {

    private static aj instance;

    public final com.google.firebase.a.a_2 i = new com.google.firebase.a.a_2();

    public static synchronized aj a(Context context) {
        if (instance == null) {
            instance = new aj();
        }
        return instance;
    }
}
