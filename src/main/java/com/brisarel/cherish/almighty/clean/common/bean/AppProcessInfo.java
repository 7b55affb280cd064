package com.brisarel.cherish.almighty.clean.common.bean;

import android.graphics.drawable.Drawable;

import com.brisarel.cherish.almighty.clean.boost.bean.ItemType;

/**
 * One row of a running-app list: a running app, or the clipboard text (isClipboard).
 */
public class AppProcessInfo {
    public boolean selected;
    public boolean isClipboard;
    public String clipboardText;
    public ItemType itemType;
    public String label;
    public String packageName;
    public String detail;
    public Drawable icon;
    private int textColor;
    /**
     * Memory as the caller measures it (MB in the phone boost, bytes in the lock-screen cleans).
     */
    private float memory;
    /**
     * Memory in bytes (characters for the clipboard row).
     */
    private long size;
    private String sizeText;

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * An app's processes are stopped by its package, so the package stands for the process.
     */
    public String getProcessName() {
        return packageName;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getMemory() {
        return memory;
    }

    public void setMemory(float memory) {
        this.memory = memory;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getSizeText() {
        return sizeText;
    }

    public void setSizeText(String sizeText) {
        this.sizeText = sizeText;
    }
}
