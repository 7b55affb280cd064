// Stand-in for Google Analytics (com.google.android.gms.analytics.GoogleAnalytics): hands out
// trackers that log their hits. No network.
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /**
     * This stub only logs the period; no hits are queued or dispatched.
     */
    public void setLocalDispatchPeriod(int seconds) {
        Log.i(Tracker.TAG, "dispatch period " + seconds + " s");
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
