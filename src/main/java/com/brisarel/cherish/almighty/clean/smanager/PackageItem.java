/*
 * A mutable record for one installed package, filled field by field in AppManageActivity.loadApps
 * and read by AppListAdapter and the size summary.
 */
package com.brisarel.cherish.almighty.clean.smanager;

import android.graphics.drawable.Drawable;

public class PackageItem {
    private Drawable icon;
    private String name;
    private String versionName;
    private String packageName;
    /**
     * Mirrors which of the activity's two lists the item is put in.
     */
    private boolean userApp;
    /**
     * Total bytes; 0 until the size observer sets it from another thread while synchronized on the
     * item.
     */
    private long size;
    private boolean onExternalStorage;

    public long getInstallTime() {
        return installTime;
    }

    public void setInstallTime(long installTime) {
        this.installTime = installTime;
    }

    /**
     * firstInstallTime in milliseconds since the epoch, shown through AppListAdapter.formatDate.
     */
    private long installTime;
    private int uid;

    public void setUid(int uid) {
        this.uid = uid;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public boolean isOnExternalStorage() {
        return onExternalStorage;
    }

    public void setOnExternalStorage(boolean onExternalStorage) {
        this.onExternalStorage = onExternalStorage;
    }

    public void setUserApp(boolean userApp) {
        this.userApp = userApp;
    }
}
