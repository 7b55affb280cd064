/*
 * Turns stored configuration codes into feature switches for the lock screen, shortcut, unlock
 * clean, APK clean and notification features. Each get...Flag method parses its own AppSettings
 * code and returns the parsed mode. The three is...Enabled methods combine that mode with a
 * separate stored user switch, which is read only when the mode is neither 0 nor 1.
 * isCleanAdAlwaysOn stands apart and reads a stored update count instead of a code. Nothing is
 * cached between calls, so every call re-reads settings.
 */
package com.brisarel.cherish.almighty.clean.main;

import android.content.Context;

import com.melrinor.clean.ggcl.external.logging.AppSettings;
import com.melrinor.clean.ggcl.internal.bean.FrequencyConfig;

/**
 * Each flag comes from a FrequencyConfig built from one stored AppSettings string, using its
 * mode.
 */
public class AdConfigChecker {

    /**
     * Example: mode 0 returns false without reading restoreLockSwitch, because && stops early;
     * mode 1 returns true; mode 2 or -1 returns whatever restoreLockSwitch reports.
     */
    public static boolean isLockScreenEnabled(Context context) {
        int flag = getLockScreenFlag(context);
        return flag != 0 && (flag == 1 || AppSettings.restoreLockSwitch(context));
    }

    public static int getLockScreenFlag(Context context) {
        String configCode = AppSettings.getLockScreenCode(context);
        FrequencyConfig config = new FrequencyConfig(configCode);
        return config.mode;
    }

    public static int getShortcutFlag(Context context) {
        String configCode = AppSettings.getShortcutCode(context);
        FrequencyConfig config = new FrequencyConfig(configCode);
        return config.mode;
    }

    /**
     * Same rule as isLockScreenEnabled: 0 off, 1 on, otherwise isUnlockCleanSwitchOn decides.
     */
    static boolean isUnlockCleanEnabled(Context context) {
        int flag = getUnlockCleanFlag(context);
        return flag != 0 && (flag == 1 || AppSettings.isUnlockCleanSwitchOn(context));
    }

    public static int getUnlockCleanFlag(Context context) {
        String configCode = AppSettings.getUnlockCleanCode(context);
        FrequencyConfig config = new FrequencyConfig(configCode);
        return config.mode;
    }

    public static int getApkCleanFlag(Context context) {
        String configCode = AppSettings.getApkCleanCode(context);
        FrequencyConfig config = new FrequencyConfig(configCode);
        return config.mode;
    }

    public static boolean isNotificationEnabled(Context context) {
        // 0 is off, 1 is on, and otherwise isNotificationSwitchOn decides.
        int flag = getNotificationFlag(context);
        return flag != 0 && (flag == 1 || AppSettings.isNotificationSwitchOn(context));
    }

    public static int getNotificationFlag(Context context) {
        String configCode = AppSettings.getNotificationCode(context);
        FrequencyConfig config = new FrequencyConfig(configCode);
        return config.mode;
    }

    /**
     * True only for a count of exactly 1; a count of 0 or 2 gives false.
     */
    public static boolean isCleanAdAlwaysOn(Context context) {
        return AppSettings.getUpdateCount(context) == 1;
    }
}
