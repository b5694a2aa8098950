package com.google.a.a.a;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

/**
 * Stand-in for BaseGameUtils of Google's games sample library (the sign-in helper), under the
 * name the launcher uses; a(Activity, String) is makeSimpleDialog.
 */
public final class a_2 {

    public static Dialog a(Activity activity, String text) {
        return new AlertDialog.Builder(activity).setMessage(text).setNeutralButton(android.R.string.ok, null).create();
    }
}
