/*
 * Plain holder for one installed app's package name, label and icon, plus a selected flag that the
 * selection list reads to draw and count checked apps.
 */
package com.brisarel.cherish.almighty.clean.applock;

import android.graphics.drawable.Drawable;

public class AppInfo {

    public boolean selected = false;

    /**
     * Application's package name
     */
    public String packageName;
    /**
     * Application's label
     */
    public String label;
    /**
     * Application's icon
     */
    public Drawable icon;

    public void setPackageName(String name) {
        packageName = name;
    }

    public void setLabel(String name) {
        label = name;

    }

    public void setIcon(Drawable drawable) {
        icon = drawable;
    }

}
