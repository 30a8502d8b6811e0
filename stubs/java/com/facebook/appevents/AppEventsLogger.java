package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Facebook SDK's app events (not part of this build): each event is logged under
 * the tag AppEventsLogger.
 */
public class AppEventsLogger {
    public static void activateApp(Context context) {
        // Only logs here; the SDK records an app activation event.
        Log.i("AppEventsLogger", "activateApp " + context.getPackageName());
    }

    public static void deactivateApp(Context context) {
        Log.i("AppEventsLogger", "deactivateApp " + context.getPackageName());
    }
}
