/*
 * Starts the app on Android: it shows the libGDX game fullscreen inside a RelativeLayout, and also
 * sets up Facebook, App Link logging and Firebase analytics. onCreate builds an AndroidResolver
 * around this activity. It then builds the game with that resolver and stores the game in the
 * static AndroidResolver.game field. Activity results go to three handlers in turn: the billing
 * helper, the games sign-in handling, then the Facebook callback manager. The games API client
 * connects in onStart, unless it is already connecting or signed out, and disconnects in onStop;
 * onResume resets the game's ads.
 */
package com.jalnetor.animalfusion.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import bolts.MeasurementEvent;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.internal.CallbackManagerImpl;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.example.games.basegameutils.BaseGameUtils;
import com.google.example.games.basegameutils.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jalnetor.animalfusion.AnimalFusionGame;

import java.lang.reflect.Method;

public class AndroidLauncher extends AndroidApplication {

    public AnimalFusionGame game;
    private CallbackManager callbackManager;
    public AndroidResolver resolver;
    public RelativeLayout layout;
    public View gameView;
    public FirebaseAnalytics analytics;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The billing helper sees the result first, and the superclass gets it only when billing
        // did not consume it. The sign-in block and the Facebook callback below run either way.
        if (!resolver.billing.helper.handleActivityResult(requestCode, resultCode, intent)) {
            super.onActivityResult(requestCode, resultCode, intent);
        }

        // result of the games sign-in flow
        if (requestCode == 9001) {
            // Both sign-in flags are cleared whatever the result code is.
            resolver.gameHelper.signInClicked = false;
            resolver.gameHelper.expectingResolution = false;
            if (resultCode == Activity.RESULT_OK) {
                // On success, the client is asked to connect again.
                resolver.gameHelper.apiClient.connect();
            } else {
                if (this == null) {
                    Log.e("BaseGameUtils", "*** No Activity. Can't show failure dialog!");
                } else {
                    Dialog dialog;
                    // Each listed code gets a simple dialog with its own string resource, and any
                    // other code falls through to the default case.
                    switch (resultCode) {
                        case 10002:
                            dialog = BaseGameUtils.makeSimpleDialog(this, getString(R.string.sign_in_failed));
                            break;
                        case 10003:
                            dialog = BaseGameUtils.makeSimpleDialog(this, getString(R.string.license_failed));
                            break;
                        case 10004:
                            dialog = BaseGameUtils.makeSimpleDialog(this, getString(R.string.app_misconfigured));
                            break;
                        default:
                            // Asks Play Services for its standard error dialog for the current
                            // availability status. This can return null, which is why a fallback
                            // dialog follows.
                            dialog = GooglePlayServicesUtil.getErrorDialog(
                                    GooglePlayServicesUtil.isGooglePlayServicesAvailable(this), this, requestCode);
                            if (dialog == null) {
                                Log.e("BaseGamesUtils", "No standard error dialog available. Making fallback dialog.");
                                dialog = BaseGameUtils.makeSimpleDialog(this, "Unable to sign in.");
                            }
                            break;
                    }
                    dialog.show();
                }
            }
        }

        // Every result reaches the Facebook callback manager, including results that were already
        // handled above.
        callbackManager.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setup facebook
        callbackManager = new CallbackManagerImpl();
        // The SDK is initialised with the application context before the app events logger is
        // activated.
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(getApplication());

        // App Link event
        Intent applinkIntent = getIntent();
        Bundle applinkData;
        String targetUrl = null;
        // targetUrl stays null unless the launch intent carries an al_applink_data bundle that
        // holds target_url. That null decides whether both blocks below run.
        if (((applinkData = applinkIntent.getBundleExtra("al_applink_data")) != null)
                && (targetUrl = applinkData.getString("target_url")) != null) {
            Bundle arguments = new Bundle();
            if (applinkIntent != null) {
                Bundle intentApplinkData = applinkIntent.getBundleExtra("al_applink_data");
                if (intentApplinkData != null) {
                    // The al_nav_in log arguments are built from the App Link bundle, the intent
                    // and this activity.
                    arguments = MeasurementEvent.getApplinkLogData(this, "al_nav_in", intentApplinkData,
                            applinkIntent);
                } else {
                    Uri data = applinkIntent.getData();
                    if (data != null) {
                        arguments.putString("intentData", data.toString());
                    }
                    Bundle extras = applinkIntent.getExtras();
                    if (extras != null) {
                        for (String key : extras.keySet()) {
                            arguments.putString(key, MeasurementEvent.objectToJSONString(extras.get(key)));
                        }
                    }
                }
            }
            MeasurementEvent appLinkEvent = new MeasurementEvent(this,
                    "al_nav_in", arguments);
            // A missing event name is only logged, and the broadcast is still attempted.
            if (appLinkEvent.name == null) {
                Log.d(appLinkEvent.getClass().getName(), "Event name is required");
            }
            // the broadcast manager is looked up by reflection
            try {
                // LocalBroadcastManager is found by class name, so if it or its methods are
                // absent, the catch below only logs and the event is not sent.
                Class<?> broadcastManagerClass = Class.forName("android.support.v4.content.LocalBroadcastManager");
                Method getInstanceMethod = broadcastManagerClass.getMethod("getInstance", Context.class);
                Method sendBroadcastMethod = broadcastManagerClass.getMethod("sendBroadcast", Intent.class);
                Object broadcastManager = getInstanceMethod.invoke(null, appLinkEvent.appContext);
                // The broadcast carries the event name and its argument bundle.
                Intent eventIntent = new Intent("com.parse.bolts.measurement_event");
                eventIntent.putExtra("event_name", appLinkEvent.name);
                eventIntent.putExtra("event_args", appLinkEvent.args);
                sendBroadcastMethod.invoke(broadcastManager, eventIntent);
            } catch (Exception e) {
                Log.d(appLinkEvent.getClass().getName(),
                        "LocalBroadcastManager in android support library is required to raise bolts event.");
            }
        }

        // App Link
        Uri targetUrlUri = null;
        if (targetUrl != null) {
            targetUrlUri = Uri.parse(targetUrl);
        }

        if (targetUrlUri != null) {
            // The below just logs the target URL
            try {
                System.out.println("App Link Target URL: "
                        + targetUrlUri.toString());
                // If the launch intent has no data URI, getData() returns null, and the resulting
                // NullPointerException is caught and its trace printed.
                System.out.println(getIntent().getData().toString());
                System.out.println(getIntent().getDataString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // initialize the game
        layout = new RelativeLayout(this);
        // The title bar has to be removed before setContentView adds content, otherwise Android
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        // Accelerometer and compass input are switched off for the game.
        config.useAccelerometer = false;
        config.useCompass = false;

        // The resolver needs this activity. The game needs the resolver, and the static field must
        // be set before initializeForView starts the game.
        resolver = new AndroidResolver(this);
        game = new AnimalFusionGame(resolver);
        AndroidResolver.game = game;

        // initializeForView returns the game view instead of making it the content, so it is added
        // to the layout, which becomes the content.
        this.gameView = initializeForView(game, config);

        layout.addView(gameView);
        setContentView(layout);

        analytics = FirebaseAnalytics.getInstance(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Depends on game having been created in onCreate.
        game.platform.ads().reset();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Skips the connect when a connection is already in progress or the user signed out.
        if(!resolver.gameHelper.connecting && !resolver.gameHelper.signedOut) {
            resolver.gameHelper.apiClient.connect();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Disconnects on every stop, whatever the sign-in state is.
        resolver.gameHelper.apiClient.disconnect();
    }
}
