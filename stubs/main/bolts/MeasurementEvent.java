package bolts;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Stand-in for Bolts' app-link MeasurementEvent (bolts-applinks): the event's context, name and
 * arguments, and the app-link data of an intent as event arguments.
 */
public class MeasurementEvent {

    public Context appContext;
    public String name;
    public Bundle args;

    public MeasurementEvent(Context context, String eventName, Bundle args) {
        appContext = context.getApplicationContext();
        name = eventName;
        this.args = args;
    }

    /** The app-link data of the intent, each entry as text, with the URL the intent opened. */
    public static Bundle getApplinkLogData(Context context, String eventName, Bundle appLinkData, Intent applinkIntent) {
        Bundle logData = new Bundle();
        for (String key : appLinkData.keySet()) {
            logData.putString(key, objectToJSONString(appLinkData.get(key)));
        }
        Uri data = applinkIntent.getData();
        if (data != null) {
            logData.putString("inputURL", data.toString());
        }
        return logData;
    }

    /**
     * Here any value's text is its toString(), whereas Bolts writes collections and maps as JSON,
     * so their text can differ.
     */
    public static String objectToJSONString(Object object) {
        return object == null ? null : object.toString();
    }
}
