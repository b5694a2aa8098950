package com.facebook.appevents;

import android.app.Application;

/**
 * Stand-in for the Facebook SDK's AppEventsLogger. There is no Facebook SDK here, so no app event
 * is sent.
 */
public final class AppEventsLogger {

    public static void activateApp(Application application) {
    }
}
