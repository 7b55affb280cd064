// Stand-in for the Facebook core SDK (com.facebook.appevents.AppEventsLogger): logs the app
// activation event. No network.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {

    public static void activateApp(Context context) {
        Log.i("AppEventsLogger", "event fb_mobile_activate_app " + context.getPackageName());
    }
}
