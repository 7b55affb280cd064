// Stand-in for Google Analytics (com.google.android.gms.analytics.Tracker): writes each hit, with
// its map and the current screen name, to the log. No network.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    static final String TAG = "GoogleAnalytics";

    private final Map<String, String> fields = new HashMap<String, String>();

    Tracker(String trackingId) {
        fields.put("&tid", trackingId);
    }

    /**
     * This stub's enable methods only log the flag; nothing is collected or reported.
     */
    public void enableAdvertisingIdCollection(boolean enabled) {
        Log.i(TAG, "advertising id collection " + enabled);
    }

    public void enableAutoActivityTracking(boolean enabled) {
        Log.i(TAG, "auto activity tracking " + enabled);
    }

    public void enableExceptionReporting(boolean enabled) {
        Log.i(TAG, "exception reporting " + enabled);
    }

    public void setScreenName(String screenName) {
        fields.put("&cd", screenName);
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(fields);
        hit.putAll(params);
        Log.i(TAG, "hit " + hit);
    }
}
