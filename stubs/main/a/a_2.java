package a;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Stand-in for Bolts' app-link MeasurementEvent (bolts-applinks), under the names the launcher
 * uses: the event's context a, name b and arguments c; a(Context, String, Bundle, Intent) is
 * getApplinkLogData and a(Object) is objectToJSONString.
 */
public class a_2 {

    public Context a;
    public String b;
    public Bundle c;

    public a_2(Context context, String eventName, Bundle args) {
        a = context.getApplicationContext();
        b = eventName;
        c = args;
    }

    /** The app-link data of the intent, each entry as text, with the URL the intent opened. */
    public static Bundle a(Context context, String eventName, Bundle appLinkData, Intent applinkIntent) {
        Bundle logData = new Bundle();
        for (String key : appLinkData.keySet()) {
            logData.putString(key, a(appLinkData.get(key)));
        }
        Uri data = applinkIntent.getData();
        if (data != null) {
            logData.putString("inputURL", data.toString());
        }
        return logData;
    }

    public static String a(Object object) {
        return object == null ? null : object.toString();
    }
}
