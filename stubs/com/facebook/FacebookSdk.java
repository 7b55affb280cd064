// Stand-in for the Facebook core SDK (com.facebook.FacebookSdk), with the init App calls:
// keeps the context and app id and logs the init. No network.
package com.facebook;

import android.content.Context;
import android.util.Log;

public class FacebookSdk {
    private static Context applicationContext;
    private static String applicationId;

    public static synchronized void sdkInitialize(Context context, String appId) {
        applicationContext = context;
        applicationId = appId;
        Log.i("FacebookSdk", "initialized for " + applicationContext.getPackageName() + " with app id " + applicationId);
    }
}
