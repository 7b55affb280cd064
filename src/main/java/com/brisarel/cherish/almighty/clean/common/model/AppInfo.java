/*
 * Holds an app's package name, version code, app name and description behind final getters. The
 * three KIND values are public static ints that are not final.
 */
package com.brisarel.cherish.almighty.clean.common.model;

public class AppInfo {
    public static int KIND_FIRST = 1;
    public static int KIND_SECOND = 2;
    public static int KIND_THIRD = 3;

    private String packageName;
    private int versionCode;

    private String description;
    private String appName;

    public final String getDescription()
    {
        return description;
    }

    public final String getAppName()
    {
        return appName;
    }

    public final int getVersionCode()
    {
        return versionCode;
    }

    public final String getPackageName()
    {
        return packageName;
    }
}
