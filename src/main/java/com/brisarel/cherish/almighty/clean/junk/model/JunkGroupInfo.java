package com.brisarel.cherish.almighty.clean.junk.model;

/**
 * Header data of a JunkGroup.
 */
public class JunkGroupInfo {
    /**
     * String resource of the group title.
     */
    public int titleRes;
    /**
     * Bytes of all entries of the group.
     */
    public long size;
    /**
     * Bytes of the checked entries of the group.
     */
    public long extraSize;
}
