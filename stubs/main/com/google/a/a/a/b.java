package com.google.a.a.a;

import com.jalnetor.animalfusion.R;

/**
 * Stand-in for the R of Google's games sample library (the sign-in helper), under the names the
 * launcher uses: b.a_2 is its R.string. The texts are in res/values/strings.xml, the ids are
 * the ones aapt gave them.
 */
public final class b {

    public static final class a_2 {
        public static final int sign_in_failed = R.string.sign_in_failed;
        public static final int license_failed = R.string.license_failed;
        public static final int app_misconfigured = R.string.app_misconfigured;
    }
}
