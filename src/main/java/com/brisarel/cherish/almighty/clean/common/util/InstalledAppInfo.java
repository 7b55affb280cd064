package com.brisarel.cherish.almighty.clean.common.util;

/**
 * One installed app, the value type of App.getInstallAppMap(), which is keyed by package name.
 */
public class InstalledAppInfo {
}
