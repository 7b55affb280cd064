/*
 * Keeps the package-name-to-app-label cache of a SecurityLocalService in step as apps are added or
 * removed. It ignores broadcasts until something assigns securityService and that service marks
 * its cache ready.
 */
package com.brisarel.cherish.almighty.clean.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class PackageInstallOrRemovedReceiver extends BroadcastReceiver {
    /**
     * Assigned from outside the receiver; while it is null, every broadcast is ignored.
     */
    public SecurityLocalService securityService;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null != securityService && securityService.cacheReady) {
            if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
                // The data string has the form "package:<name>", so the part after the colon is
                // the package name.
                String removePkg = intent.getDataString().split(":")[1];
                securityService.packageCache.remove(removePkg);
            }
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                // If the new package cannot be found, it is still cached, with an empty label.
                String appName = "";
                String addedPkg = intent.getDataString().split(":")[1];
                PackageManager packageManager = context.getPackageManager();
                try {
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(addedPkg, PackageManager.GET_META_DATA);
                    appName = packageManager.getApplicationLabel(applicationInfo).toString();
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                securityService.packageCache.put(addedPkg, appName);
            }
        }
    }

}
