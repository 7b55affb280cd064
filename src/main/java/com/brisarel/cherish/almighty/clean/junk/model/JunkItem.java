package com.brisarel.cherish.almighty.clean.junk.model;

import java.util.List;

/**
 * One junk entry. Types: 1 app cache, 3 obsolete APK, 4 memory (running app or clipboard),
 * 5 residual folder, 8 ad cache.
 */
public class JunkItem {
    public int type;
    public List children;
    public long size;
    /**
     * Name shown for the entry (app label, file or folder name); null for the clipboard.
     */
    public String name;
    /**
     * Sort key inside the cache group.
     */
    public int category;
    public boolean checked;
    /**
     * File or folder that cleaning deletes; empty for memory entries.
     */
    public String path;
    /**
     * Package name of a memory entry, or the label of the clipboard entry.
     */
    public String title;
    public String detail;
    public String source;
    public boolean installed;
    public boolean fromClipboard;
    public String clipboardText;

    public JunkItem(int type, List children, long size, String name, int category, boolean checked,
                    String path, String title, String detail, String source) {
        this.type = type;
        this.children = children;
        this.size = size;
        this.name = name;
        this.category = category;
        this.checked = checked;
        this.path = path;
        this.title = title;
        this.detail = detail;
        this.source = source;
    }
}
