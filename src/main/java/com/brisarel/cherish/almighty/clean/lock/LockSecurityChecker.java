/*
 * Decides whether the device has a secure lock, from the autolock setting or from KeyguardManager,
 * and stores the result in preferences and as AppSettings' unsecured flag, which the lock monitor
 * reads before launching anything. It also reports whether the keyguard is currently locked, using
 * the API suited to the platform level.
 */
package com.brisarel.cherish.almighty.clean.lock;

import android.app.KeyguardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.melrinor.clean.ggcl.external.logging.AppSettings;

public class LockSecurityChecker {

    private static final String TAG = LockSecurityChecker.class.getSimpleName();

    /**
     * On API 16 and above the setting is tried first and KeyguardManager is used as the fallback;
     * below that the setting alone decides.
     */
    public static boolean isDeviceSecure(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (!isLockPatternEnabled(context)) {
                return isKeyguardSecure(context);
            }
            return true;
        }
        return isLockPatternEnabled(context);
    }

    private static boolean isLockPatternEnabled(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        try {
            // Only a value of exactly 1 counts; a setting that does not exist gives false.
            return Settings.Secure.getInt(contentResolver, "lock_pattern_autolock") == 1;
        } catch (Settings.SettingNotFoundException e) {
            return false;
        }
    }

    private static boolean isKeyguardSecure(Context context) {
        boolean secure = false;
        // Below API 16 this stays false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            secure = ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardSecure();
        return secure;
    }

    public static void updateSecuritySetup(Context context) {
        boolean secure = isDeviceSecure(context);

        // Writes only when the stored value differs. Since it defaults to false, the first secure
        // result is written and an unsecured one is not.
        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("does_device_have_security_setup", false) != secure) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("does_device_have_security_setup", secure).apply();
        }
        // The unsecured flag is the inverse of secure; while it is true, ScreenReceiver skips
        // lock-screen launches.
        if (secure) {
            AppSettings.setDeviceUnsecured(context, false);
        } else {
            AppSettings.setDeviceUnsecured(context, true);
        }
    }

    public static boolean isKeyguardLocked(Context ctx) {
        boolean isLocked;

        KeyguardManager keyguardManager = (KeyguardManager) ctx.getSystemService(Context.KEYGUARD_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            isLocked = keyguardManager.isKeyguardLocked();
        } else {
            // Before API 16 the restricted-input mode stands in for the locked state.
            isLocked = keyguardManager.inKeyguardRestrictedInputMode();
        }

        return isLocked;
    }
}
