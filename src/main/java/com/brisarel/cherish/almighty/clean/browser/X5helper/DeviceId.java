/*
 * Reads identifiers for the device: the Android ID from secure settings, lower-cased, and a
 * fallback that ignores its context.
 */
package com.brisarel.cherish.almighty.clean.browser.X5helper;

import android.content.Context;
import android.provider.Settings;

public class DeviceId {

    public static String getFallbackId(Context context) {
        return "";
    }

    /**
     * 获取AndroidID
     */
    public static String getAndroidId(Context context) {
        String androidId = "";
        try {
            // Any exception, such as toLowerCase on a null result, is printed, and the initial
            // value is returned.
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID).toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return androidId;
    }

}
