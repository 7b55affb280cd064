/*
 * Tells where the mounted storage roots are and whether a package has a running process or
 * service. getStoragePaths finds the secondary roots from this app's own external files folders.
 * The two running checks scan ActivityManager's lists and compare package names. Each call asks
 * the system again and nothing is cached.
 */
package com.brisarel.cherish.almighty.clean.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Storage roots and running state of packages.
 */
public class PackageScanner {
    private final Context context;

    public PackageScanner(Context context) {
        this.context = context;
    }

    /**
     * Roots of the mounted storages, the primary one first, e.g. "/storage/emulated/0".
     */
    public List<String> getStoragePaths() {
        List<String> paths = new ArrayList<>();
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            paths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        // There is one entry per storage volume, and an entry is null when that volume is
        // unavailable.
        File[] dirs = context.getExternalFilesDirs(null);
        if (dirs != null) {
            for (File dir : dirs) {
                if (dir == null) {
                    continue;
                }
                // An app's files folder is <root>/Android/data/<package>/files.
                String path = dir.getAbsolutePath();
                int index = path.indexOf("/Android/data/");
                // For example, /storage/sdcard1/Android/data/p/files gives /storage/sdcard1. The
                // contains check skips a primary root added earlier, and index > 0 rejects a path
                // that begins with the marker.
                if (index > 0 && !paths.contains(path.substring(0, index))) {
                    paths.add(path.substring(0, index));
                }
            }
        }
        return paths;
    }

    public boolean isProcessRunning(String packageName) {
        // A null list counts as no match, so the method returns false.
        List<ActivityManager.RunningAppProcessInfo> processes = getActivityManager().getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (packageName.equals(ProcessListUtil.getPackageName(process))) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isServiceRunning(String packageName) {
        // Integer.MAX_VALUE asks for every running service, with no cap.
        List<ActivityManager.RunningServiceInfo> services = getActivityManager().getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo service : services) {
                if (packageName.equals(service.service.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }

    private ActivityManager getActivityManager() {
        return (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }
}
