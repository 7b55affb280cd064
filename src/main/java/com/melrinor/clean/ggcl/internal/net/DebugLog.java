package com.melrinor.clean.ggcl.internal.net;

import android.util.Log;

public class DebugLog {

    private static boolean isLoggable() {
        return false;
    }

    public static void log(String tag, String msg) {
        if (isLoggable()) {
            Log.d(tag, msg);
        }
    }
}
