/*
 * Bundles two lists, a set and a mode number passed to the constructor. The arguments are stored
 * as given, not copied, so the empty defaults are always replaced, even by null.
 */
package com.brisarel.cherish.almighty.clean.common.model;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ListBundle {
    public static int MODE_FIRST = 1;
    public static int MODE_SECOND = 2;

    private int mode = 0;

    private List items = new ArrayList();
    private List entries = new ArrayList();
    private Set keys = new HashSet();

    public ListBundle(List entries, Set keys, List items, int mode) {
        this.entries = entries;
        this.keys = keys;
        this.items = items;
        this.mode = mode;
    }
}
