// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent): takes the calls and
// writes each one, an event with its map, to the log. No network.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public enum EScenarioType {
        E_UM_NORMAL
    }

    public static void setScenarioType(Context context, EScenarioType type) {
        Log.i(TAG, "scenario type " + type);
    }

    public static void setDebugMode(boolean debug) {
        Log.i(TAG, "debug mode " + debug);
    }

    public static void enableEncrypt(boolean encrypt) {
        Log.i(TAG, "encrypt " + encrypt);
    }

    public static void openActivityDurationTrack(boolean track) {
        Log.i(TAG, "activity duration track " + track);
    }

    public static void onResume(Context context) {
        Log.i(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.i(TAG, "pause " + context.getClass().getSimpleName());
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        Log.i(TAG, "event " + eventId + " " + map);
    }
}
