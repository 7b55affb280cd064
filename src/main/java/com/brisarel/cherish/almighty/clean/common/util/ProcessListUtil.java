package com.brisarel.cherish.almighty.clean.common.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Running processes of other apps.
 */
public class ProcessListUtil {

    /**
     * The running processes from ActivityManager, without this app's own; null when the system
     * gives no list.
     */
    public static List<ActivityManager.RunningAppProcessInfo> getRunningProcesses(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> result = new ArrayList<>();
        String self = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (!self.equals(getPackageName(process))) {
                result.add(process);
            }
        }
        return result;
    }

    /**
     * The package a process belongs to: the first of its package list, or its name up to ':'.
     */
    public static String getPackageName(ActivityManager.RunningAppProcessInfo process) {
        if (process.pkgList != null && process.pkgList.length > 0) {
            return process.pkgList[0];
        }
        String name = process.processName;
        int colon = name.indexOf(':');
        return colon < 0 ? name : name.substring(0, colon);
    }
}
