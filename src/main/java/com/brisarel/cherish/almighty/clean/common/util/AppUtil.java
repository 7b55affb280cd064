package com.brisarel.cherish.almighty.clean.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Process;
import android.preference.PreferenceManager;

import com.brisarel.cherish.almighty.clean.R;
import com.brisarel.cherish.almighty.clean.common.model.WhitelistPackages;
import com.brisarel.cherish.almighty.clean.main.App;

/**
 * App-wide helpers: stored values, app facts and the gates for ads, analytics and the timed
 * screens. Single values (flags, the PIN, the last clean time) live in the default shared
 * preferences; putValue writes into a named preferences file.
 */
public class AppUtil {

    private static Context appContext;

    /**
     * Keeps the application context for the helpers that take none.
     */
    public static void prepare(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Analytics is off in debuggable (development) builds.
     */
    public static boolean isAnalyticsEnabled() {
        return (App.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }

    public static String getVersionName() {
        try {
            return appContext.getPackageManager()
                    .getPackageInfo(appContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Store page of the package; the Play Store app and browsers both open this address.
     */
    public static Uri getStoreUri(String packageName) {
        return Uri.parse("https://play.google.com/store/apps/details?id=" + packageName);
    }

    public static Uri getPrivacyUri(Context context) {
        return Uri.parse(context.getString(R.string.privacy_policy_url));
    }

    /**
     * The splash interstitial is not shown on the very first launch: StartupActivity clears
     * "is_new_user" in "config" when it first leaves the screen.
     */
    public static boolean canShowAd(Context context) {
        return !context.getSharedPreferences("config", Context.MODE_PRIVATE)
                .getBoolean("is_new_user", true);
    }

    /**
     * Ads are requested only while the device is online.
     */
    public static boolean isRequestAllowed(Context context) {
        return isOnline(context);
    }

    /**
     * The time-window mode reads the server time, which needs the device online.
     */
    public static boolean isTimeCheckAllowed(Context context) {
        return isOnline(context);
    }

    /**
     * Name of the process this code runs in.
     */
    public static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }

    /**
     * The app's package, which is also the name of its main process.
     */
    public static String getAppPackage() {
        return R.class.getPackage().getName();
    }

    /**
     * Writes a Boolean or Long (anything else as its text) into the named preferences file.
     */
    public static void putValue(Context context, String file, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defValue);
    }

    public static long getLastCleanTime(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong("last_clean_time", 0);
    }

    public static void setLastCleanTime(Context context, long time) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("last_clean_time", time).apply();
    }

    /**
     * Keeps the label of an installed package, so it is still known after the package is removed.
     */
    public static void saveAppName(Context context, String packageName, String appName) {
        context.getSharedPreferences("app_names", Context.MODE_PRIVATE).edit()
                .putString(packageName, appName).apply();
    }

    /**
     * The saved label, else the installed package's label, else "".
     */
    public static String getAppName(Context context, String packageName) {
        String name = context.getSharedPreferences("app_names", Context.MODE_PRIVATE)
                .getString(packageName, null);
        if (name != null) {
            return name;
        }
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getApplicationInfo(packageName, 0).loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isWhitelisted(String packageName) {
        return WhitelistPackages.getPackages().contains(packageName);
    }

    private static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
