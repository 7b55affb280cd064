package com.brisarel.cherish.almighty.clean.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.List;

/**
 * Maps running process names to installed apps. The list of installed apps is read once, when
 * the finder is made.
 */
public class InstalledAppFinder {

    private List<ApplicationInfo> installedApps;

    public InstalledAppFinder(Context context) {
        installedApps = context.getPackageManager().getInstalledApplications(0);
    }

    /**
     * A process "pkg:remote" belongs to the app "pkg"; an app may also name its process freely
     * (android:process). Null when no installed app matches.
     */
    public ApplicationInfo findByProcessName(String processName) {
        String baseName = processName.split(":")[0];
        for (ApplicationInfo info : installedApps) {
            if (baseName.equals(info.packageName) || processName.equals(info.processName)) {
                return info;
            }
        }
        return null;
    }
}
