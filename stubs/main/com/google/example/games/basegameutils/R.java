package com.google.example.games.basegameutils;

/**
 * Stand-in for the R of Google's games sample library (the sign-in helper), with its R.string.
 * The texts are in res/values/strings.xml, the ids are the ones aapt gave them.
 */
public final class R {

    public static final class string {
        public static final int sign_in_failed = com.jalnetor.animalfusion.R.string.sign_in_failed;
        public static final int license_failed = com.jalnetor.animalfusion.R.string.license_failed;
        public static final int app_misconfigured = com.jalnetor.animalfusion.R.string.app_misconfigured;
    }
}
