/*
 * Carries the package name of an app the user picked, plus a separate public count field.
 */
package com.brisarel.cherish.almighty.clean.common.model;

public class SelectAppEvent {
    private String packageName = "";
    /**
     * Public and independent of packageName; starts at 0.
     */
    public int count = 0;

    public SelectAppEvent(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
