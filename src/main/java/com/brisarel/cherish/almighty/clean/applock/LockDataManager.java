package com.brisarel.cherish.almighty.clean.applock;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Store of the locked packages, kept as a string set in the "app_lock" preferences. Every change
 * is notified on content://com.brisarel.cherish.almighty.clean.applock.LockDataManager, which
 * AppLockService observes.
 */
public class LockDataManager {

    private static final String KEY_LOCKED_PACKAGES = "locked_packages";

    private Context context;
    private SharedPreferences prefs;

    public LockDataManager(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("app_lock", Context.MODE_PRIVATE);
    }

    public void addLockedPackage(String packageName) {
        Set<String> packages = new HashSet<String>(prefs.getStringSet(KEY_LOCKED_PACKAGES, new HashSet<String>()));
        packages.add(packageName);
        prefs.edit().putStringSet(KEY_LOCKED_PACKAGES, packages).apply();
        notifyChange();
    }

    public void removeLockedPackage(String packageName) {
        Set<String> packages = new HashSet<String>(prefs.getStringSet(KEY_LOCKED_PACKAGES, new HashSet<String>()));
        packages.remove(packageName);
        prefs.edit().putStringSet(KEY_LOCKED_PACKAGES, packages).apply();
        notifyChange();
    }

    /**
     * A new list on each call, so the service's timer thread can read it while the store changes.
     */
    public List<String> getLockedPackages() {
        return new ArrayList<String>(prefs.getStringSet(KEY_LOCKED_PACKAGES, new HashSet<String>()));
    }

    private void notifyChange() {
        context.getContentResolver().notifyChange(Uri.parse("content://" + LockDataManager.class.getName()), null);
    }
}
