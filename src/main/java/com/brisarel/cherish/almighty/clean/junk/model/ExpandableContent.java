package com.brisarel.cherish.almighty.clean.junk.model;

import android.graphics.drawable.Drawable;

/**
 * A running app shown as an expandable row.
 */
public class ExpandableContent {
    public boolean expanded;
    public String label;
    public String packageName;
    public Drawable icon;
}
