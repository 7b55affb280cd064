package com.melrinor.clean.ggcl.external.logging;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;

import com.brisarel.cherish.almighty.clean.R;
import com.brisarel.cherish.almighty.clean.main.App;
import com.brisarel.cherish.almighty.clean.common.QuickCleanActivity;
import com.melrinor.clean.ggcl.external.config.AppContext;

import org.json.JSONObject;

import java.util.Collections;

/**
 * Switches, config codes and times, in the default shared preferences. Where two names stand for
 * one stored value, both read it. The config values come from ConfigLoader (applyConfig); until a
 * config arrives the feature codes are empty, which lets every feature follow its switch.
 */
public class AppSettings {
    private static final String KEY_LOCK_SWITCH = "ggcl_lock_screen_switch";
    private static final String KEY_LOCK_CONFIG = "ggcl_lock_screen_config";
    private static final String KEY_UNLOCK_SWITCH = "ggcl_unlock_clean_switch";
    private static final String KEY_UNLOCK_CONFIG = "ggcl_unlock_clean_config";
    private static final String KEY_APK_SWITCH = "ggcl_apk_clean_switch";
    private static final String KEY_APK_CONFIG = "ggcl_apk_clean_config";
    private static final String KEY_NOTIFICATION_SWITCH = "ggcl_notification_switch";
    private static final String KEY_NOTIFICATION_CONFIG = "ggcl_notification_config";
    private static final String KEY_SHORTCUT_CREATED = "ggcl_shortcut_created";
    private static final String KEY_SHORTCUT_CONFIG = "ggcl_shortcut_config";
    private static final String KEY_UPDATE_COUNT = "ggcl_update_count";
    private static final String KEY_UNLOCK_INTERVAL = "ggcl_unlock_clean_interval";
    private static final String KEY_TIP_DURATION = "ggcl_unlock_tip_duration";
    private static final String KEY_OUT_APP_AD = "ggcl_out_app_ad";
    private static final String KEY_COUNTRY = "ggcl_country";
    private static final String KEY_SERVER_ADDRESS = "ggcl_server_address";
    private static final String KEY_LOCK_STATE_ACTIVE = "ggcl_lock_state_active";
    private static final String KEY_LOCK_DISABLED = "ggcl_lock_disabled";
    private static final String KEY_APP_PACKAGE_NAME = "ggcl_app_package_name";
    private static final String KEY_FACEBOOK_APP_ID = "ggcl_facebook_app_id";
    private static final String KEY_LAST_CHECK_TIME = "ggcl_last_check_time";
    private static final String KEY_LAST_SHOW_TIME = "ggcl_last_show_time";
    private static final String KEY_DEVICE_UNSECURED = "ggcl_device_unsecured";
    private static final String KEY_SHOW_COUNT = "ggcl_show_count_";
    /**
     * Written by LockMonitor at each unlock.
     */
    private static final String KEY_USER_PRESENT_TIME = "action_user_present_time";

    private static final String SHORTCUT_ID = "boost";

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    // Lock screen switch and its config code.

    public static boolean restoreLockSwitch(Context context) {
        return prefs(context).getBoolean(KEY_LOCK_SWITCH, false);
    }

    public static boolean isScreenOnLockEnabled(Context context) {
        return restoreLockSwitch(context);
    }

    public static void setLockSwitch(Context context, boolean on) {
        prefs(context).edit().putBoolean(KEY_LOCK_SWITCH, on).apply();
    }

    public static String getLockScreenCode(Context context) {
        return prefs(context).getString(KEY_LOCK_CONFIG, "");
    }

    public static String getScreenOnLockConfig(Context context) {
        return getLockScreenCode(context);
    }

    // Unlock clean switch and its config code.

    public static boolean isUnlockCleanSwitchOn(Context context) {
        return prefs(context).getBoolean(KEY_UNLOCK_SWITCH, true);
    }

    public static boolean isUnlockCleanEnabled(Context context) {
        return isUnlockCleanSwitchOn(context);
    }

    public static void setUnlockCleanSwitch(Context context, boolean on) {
        prefs(context).edit().putBoolean(KEY_UNLOCK_SWITCH, on).apply();
    }

    public static String getUnlockCleanCode(Context context) {
        return prefs(context).getString(KEY_UNLOCK_CONFIG, "");
    }

    public static String getUnlockCleanConfig(Context context) {
        return getUnlockCleanCode(context);
    }

    // Apk clean switch (install/remove cleans) and its config code.

    public static boolean isApkCleanSwitchOn(Context context) {
        return prefs(context).getBoolean(KEY_APK_SWITCH, true);
    }

    public static void setApkCleanSwitch(Context context, boolean on) {
        prefs(context).edit().putBoolean(KEY_APK_SWITCH, on).apply();
    }

    public static String getApkCleanCode(Context context) {
        return prefs(context).getString(KEY_APK_CONFIG, "");
    }

    // Notification toolbar switch and its config code.

    public static boolean isNotificationSwitchOn(Context context) {
        return prefs(context).getBoolean(KEY_NOTIFICATION_SWITCH, true);
    }

    public static void setNotificationSwitch(Context context, boolean on) {
        prefs(context).edit().putBoolean(KEY_NOTIFICATION_SWITCH, on).apply();
    }

    public static String getNotificationCode(Context context) {
        return prefs(context).getString(KEY_NOTIFICATION_CONFIG, "");
    }

    // Home screen shortcut (one-tap boost) and its config code.

    public static boolean isShortcutCreated(Context context) {
        return prefs(context).getBoolean(KEY_SHORTCUT_CREATED, false);
    }

    public static String getShortcutCode(Context context) {
        return prefs(context).getString(KEY_SHORTCUT_CONFIG, "");
    }

    /**
     * Asks the launcher to pin the boost shortcut, once.
     */
    public static void ensureShortcut(Context context) {
        if (isShortcutCreated(context)) {
            return;
        }
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(context, SHORTCUT_ID)
                .setShortLabel(context.getString(R.string.ggcl_shortcut_boost))
                .setIcon(IconCompat.createWithResource(context, R.mipmap.ic_launcher))
                .setIntent(createShortcutIntent(context))
                .build();
        if (ShortcutManagerCompat.requestPinShortcut(context, shortcut, null)) {
            prefs(context).edit().putBoolean(KEY_SHORTCUT_CREATED, true).apply();
        }
    }

    /**
     * A pinned shortcut cannot be unpinned from code, so from API 25 on it is disabled; before,
     * the launcher is asked to remove it.
     */
    public static void removeShortcut(Context context) {
        if (!isShortcutCreated(context)) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            context.getSystemService(ShortcutManager.class).disableShortcuts(Collections.singletonList(SHORTCUT_ID));
        } else {
            Intent uninstall = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
            uninstall.putExtra(Intent.EXTRA_SHORTCUT_INTENT, createShortcutIntent(context));
            uninstall.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.ggcl_shortcut_boost));
            context.sendBroadcast(uninstall);
        }
        prefs(context).edit().putBoolean(KEY_SHORTCUT_CREATED, false).apply();
    }

    /**
     * The shortcut opens the quick clean.
     */
    private static Intent createShortcutIntent(Context context) {
        Intent intent = new Intent(context, QuickCleanActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        return intent;
    }

    // Values from the config server.

    /**
     * 1 turns the clean screen's interstitial on whatever screen it was reached from.
     */
    public static int getUpdateCount(Context context) {
        return prefs(context).getInt(KEY_UPDATE_COUNT, 0);
    }

    /**
     * Seconds the phone must have stayed locked before an unlock brings the unlock clean.
     */
    public static int getUnlockCleanInterval(Context context) {
        return prefs(context).getInt(KEY_UNLOCK_INTERVAL, 60);
    }

    /**
     * Seconds the unlock tip stays up; below 1 the unlock clean screen opens instead.
     */
    public static int getUnlockTipDuration(Context context) {
        return prefs(context).getInt(KEY_TIP_DURATION, 0);
    }

    /**
     * The interstitial shown when the user moves into another app; off unless a config turns it
     * on.
     */
    public static boolean isOutAppAdEnabled(Context context) {
        return prefs(context).getBoolean(KEY_OUT_APP_AD, false);
    }

    /**
     * The country the config server gave; "" before.
     */
    public static String getCountry(Context context) {
        return prefs(context).getString(KEY_COUNTRY, "");
    }

    /**
     * Stores the values of a config from the config server; a value the config lacks keeps what
     * is stored.
     */
    public static void applyConfig(Context context, JSONObject config) {
        SharedPreferences current = prefs(context);
        current.edit()
                .putString(KEY_COUNTRY, config.optString("country", getCountry(context)))
                .putString(KEY_LOCK_CONFIG, config.optString("lock_screen", getLockScreenCode(context)))
                .putString(KEY_UNLOCK_CONFIG, config.optString("unlock_clean", getUnlockCleanCode(context)))
                .putString(KEY_APK_CONFIG, config.optString("apk_clean", getApkCleanCode(context)))
                .putString(KEY_SHORTCUT_CONFIG, config.optString("shortcut", getShortcutCode(context)))
                .putString(KEY_NOTIFICATION_CONFIG, config.optString("notification", getNotificationCode(context)))
                .putInt(KEY_UPDATE_COUNT, config.optInt("update_count", getUpdateCount(context)))
                .putInt(KEY_UNLOCK_INTERVAL, config.optInt("unlock_interval", getUnlockCleanInterval(context)))
                .putInt(KEY_TIP_DURATION, config.optInt("tip_duration", getUnlockTipDuration(context)))
                .putBoolean(KEY_OUT_APP_AD, config.optBoolean("out_app_ad", isOutAppAdEnabled(context)))
                .apply();
    }

    /**
     * Base address of the config server, e.g. http://host:port; empty sends nothing.
     */
    public static String getServerAddress(Context context) {
        return prefs(context).getString(KEY_SERVER_ADDRESS, "");
    }

    public static void setServerAddress(Context context, String address) {
        prefs(context).edit().putString(KEY_SERVER_ADDRESS, address).apply();
    }

    // App state.

    /**
     * When set, the result screen's exit interstitial is always requested.
     */
    public static boolean isLockStateActive(Context context) {
        return prefs(context).getBoolean(KEY_LOCK_STATE_ACTIVE, false);
    }

    public static void setLockDisabled(Context context, boolean disabled) {
        prefs(context).edit().putBoolean(KEY_LOCK_DISABLED, disabled).apply();
    }

    /**
     * The package name the SDKs are given (App.fakeContext); the app's own by default.
     */
    public static String getAppPackageName(Context context) {
        return prefs(context).getString(KEY_APP_PACKAGE_NAME, context.getPackageName());
    }

    public static String getFacebookAppId(Context context) {
        return prefs(context).getString(KEY_FACEBOOK_APP_ID, App.fbAppId);
    }

    /**
     * The first use, stamped once.
     */
    public static long getLastCheckTime(Context context) {
        return prefs(context).getLong(KEY_LAST_CHECK_TIME, 0);
    }

    public static void setLastCheckTime(Context context, long time) {
        prefs(context).edit().putLong(KEY_LAST_CHECK_TIME, time).apply();
    }

    // The last time the unlock clean was shown: every name below writes or reads it.

    public static long getLastShowTime(Context context) {
        return prefs(context).getLong(KEY_LAST_SHOW_TIME, 0);
    }

    public static long getLastShownTime(Context context) {
        return getLastShowTime(context);
    }

    public static void setLastShownTime(Context context, long time) {
        prefs(context).edit().putLong(KEY_LAST_SHOW_TIME, time).apply();
    }

    public static void setLastShowTime(Context context, long time) {
        setLastShownTime(context, time);
    }

    /**
     * True when the device has no secure keyguard.
     */
    public static boolean isDeviceUnsecured(Context context) {
        return prefs(context).getBoolean(KEY_DEVICE_UNSECURED, false);
    }

    public static void setDeviceUnsecured(Context context, boolean unsecured) {
        prefs(context).edit().putBoolean(KEY_DEVICE_UNSECURED, unsecured).apply();
    }

    /**
     * The previous unlock, as LockMonitor stores it.
     */
    public static long getLockTime(Context context) {
        return prefs(context).getLong(KEY_USER_PRESENT_TIME, 0);
    }

    /**
     * Counts the ads shown per network (2 Facebook, 3 AdMob).
     */
    public static void incrementCounter(int network) {
        SharedPreferences sp = prefs(AppContext.appContext);
        sp.edit().putInt(KEY_SHOW_COUNT + network, sp.getInt(KEY_SHOW_COUNT + network, 0) + 1).apply();
    }
}
