// Stand-in for the MoPub SDK (com.mopub.common.MoPub): keeps the location settings that ad
// requests would use. No network.
package com.mopub.common;

import android.util.Log;

public class MoPub {
    private static final String TAG = "MoPub";

    public enum LocationAwareness {
        TRUNCATED
    }

    private static LocationAwareness locationAwareness;
    private static int locationPrecision;

    public static void setLocationAwareness(LocationAwareness awareness) {
        locationAwareness = awareness;
        Log.i(TAG, "location awareness " + locationAwareness);
    }

    public static void setLocationPrecision(int precision) {
        locationPrecision = precision;
        Log.i(TAG, "location precision " + locationPrecision);
    }
}
