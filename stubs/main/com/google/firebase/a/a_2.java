package com.google.firebase.a;

import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for Firebase Analytics' FirebaseAnalytics, under the name the launcher uses. There is
 * no Firebase here: events and user properties only go to the log.
 */
public final class a_2 {

    public void logEvent(String name, Bundle params) {
        Log.d("FA", "event " + name);
    }

    public void setUserProperty(String name, String value) {
        Log.d("FA", "user property " + name + " = " + value);
    }
}
