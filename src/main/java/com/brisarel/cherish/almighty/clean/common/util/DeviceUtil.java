package com.brisarel.cherish.almighty.clean.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

/**
 * Memory and internal-storage figures of the device.
 */
public class DeviceUtil {

    public static long getTotalMemory(Context context) {
        return getMemoryInfo(context).totalMem;
    }

    public static long getAvailableMemory(Context context) {
        return getMemoryInfo(context).availMem;
    }

    /**
     * RAM in use, as a percent text such as "63%".
     */
    public static String getMemoryUsage(Context context) {
        ActivityManager.MemoryInfo info = getMemoryInfo(context);
        int percent = (int) ((info.totalMem - info.availMem) * 100f / info.totalMem);
        return percent + "%";
    }

    /**
     * Internal storage in use, in percent (0-100).
     */
    public static float getStorageUsage(Context context) {
        long total = getTotalStorage();
        return (float) (total - getAvailableStorage()) * 100 / total;
    }

    /**
     * Size of the data partition in bytes.
     */
    public static long getTotalStorage() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        return statFs.getTotalBytes();
    }

    /**
     * Bytes of the data partition that apps can still use.
     */
    public static long getAvailableStorage() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        return statFs.getAvailableBytes();
    }

    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info;
    }
}
