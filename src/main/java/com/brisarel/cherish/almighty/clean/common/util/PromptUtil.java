/*
 * Keeps the rating-prompt state in the private preferences file named by PREF_NAME: an on/off flag
 * that reads as true until stored otherwise, and a count that reads as 0 until first set. Every
 * accessor opens the file anew through prefs, so callers need no setup or call order.
 */
package com.brisarel.cherish.almighty.clean.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counter of finished boosts, kept for the rating prompt.
 */
public class PromptUtil {
    private static final String PREF_NAME = "prompt";
    private static final String KEY_ENABLED = "prompt_enabled";
    private static final String KEY_COUNT = "prompt_count";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isPromptEnabled(Context context) {
        return prefs(context).getBoolean(KEY_ENABLED, true);
    }

    public static int getPromptCount(Context context) {
        return prefs(context).getInt(KEY_COUNT, 0);
    }

    /**
     * apply() writes to disk in the background, but later reads in this process see the new count
     * at once.
     */
    public static void setPromptCount(Context context, int count) {
        prefs(context).edit().putInt(KEY_COUNT, count).apply();
    }
}
