package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for Firebase Analytics' FirebaseAnalytics; getInstance(Context) gives the one instance.
 * There is no Firebase here: events and user properties only go to the log.
 */
public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        // Only the name reaches the log; params are dropped.
        Log.d("FA", "event " + name);
    }

    public void setUserProperty(String name, String value) {
        Log.d("FA", "user property " + name + " = " + value);
    }
}
