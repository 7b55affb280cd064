package com.brisarel.cherish.almighty.clean.junk.model;

/**
 * Bytes of the checked junk entries, after a checkbox changed.
 */
public class SelectionSizeEvent {
    public long size;

    public SelectionSizeEvent(long size) {
        this.size = size;
    }
}
