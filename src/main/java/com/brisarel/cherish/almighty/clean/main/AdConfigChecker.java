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
     * A flag of 0 forces off and 1 forces on. Any other value defers to the user switch. For
     * example, a flag of 2 with restoreLockSwitch false gives false.
     */
    public static boolean isAdEnabled(Context context) {
        int flag = getPrimaryConfigFlag(context);
        return flag != 0 && (flag == 1 || AppSettings.restoreLockSwitch(context));
    }

    public static int getPrimaryConfigFlag(Context context) {
        String configCode = AppSettings.getLockScreenCode(context);
        FrequencyConfig config = new FrequencyConfig(configCode);
        return config.mode;
    }

    /**
     * Reads the same source as StartupActivity's shortcut decision.
     */
    public static int getCachedConfigFlag(Context context) {
        String configCode = AppSettings.getShortcutCode(context);
        FrequencyConfig config = new FrequencyConfig(configCode);
        return config.mode;
    }

    /**
     * Same rule as isAdEnabled: 0 off, 1 on, otherwise isUnlockCleanSwitchOn decides.
     */
    static boolean isSecondaryEnabled(Context context) {
        int flag = getSecondaryConfigFlag(context);
        return flag != 0 && (flag == 1 || AppSettings.isUnlockCleanSwitchOn(context));
    }

    public static int getSecondaryConfigFlag(Context context) {
        String configCode = AppSettings.getUnlockCleanCode(context);
        FrequencyConfig config = new FrequencyConfig(configCode);
        return config.mode;
    }

    public static int getTertiaryConfigFlag(Context context) {
        String configCode = AppSettings.getApkCleanCode(context);
        FrequencyConfig config = new FrequencyConfig(configCode);
        return config.mode;
    }

    public static boolean isTertiaryEnabled(Context context) {
        // Reads the quaternary flag, not getTertiaryConfigFlag. 0 is off, 1 is on, and otherwise
        // isNotificationSwitchOn decides.
        int flag = getQuaternaryConfigFlag(context);
        return flag != 0 && (flag == 1 || AppSettings.isNotificationSwitchOn(context));
    }

    public static int getQuaternaryConfigFlag(Context context) {
        String configCode = AppSettings.getNotificationCode(context);
        FrequencyConfig config = new FrequencyConfig(configCode);
        return config.mode;
    }

    public static boolean isFeatureOn(Context context) {
        // Only an exact count of 1 turns this on. 0 or 2 both return false.
        return AppSettings.getUpdateCount(context) == 1;
    }
}
