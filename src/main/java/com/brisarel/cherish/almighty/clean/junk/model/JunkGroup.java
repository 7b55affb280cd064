package com.brisarel.cherish.almighty.clean.junk.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One group of the junk list (cache, APKs, residual, ad cache, memory) with its entries.
 */
public class JunkGroup extends BaseJunk {
    public List<BaseJunk> items = new ArrayList<>();
    /**
     * Set once the group holds its final, sorted entries.
     */
    public boolean loaded;
    private boolean checked;
    private boolean opened;

    public List<BaseJunk> getItems() {
        return items;
    }

    public void clearItems() {
        items.clear();
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    public void open() {
        opened = true;
    }

    public void close() {
        opened = false;
    }

    public boolean isOpened() {
        return opened;
    }

    /**
     * Sum of the sizes of the entries now in the group.
     */
    public Long getTotalSize() {
        long total = 0;
        for (BaseJunk junk : items) {
            total += ((JunkItem) junk.getData()).size;
        }
        return total;
    }

    /**
     * The checked part of the size, as JunkAdapter last counted it.
     */
    public Long getExtraSize() {
        return ((JunkGroupInfo) getData()).extraSize;
    }
}
