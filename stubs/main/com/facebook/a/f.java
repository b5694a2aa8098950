package com.facebook.a;

import android.app.Application;

/**
 * Stand-in for the Facebook SDK's AppEventsLogger, under the name the launcher uses; a(Application)
 * is activateApp. There is no Facebook SDK here, so no app event is sent.
 */
public final class f {

    public static void a(Application application) {
    }
}
