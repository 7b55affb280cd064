/*
 * Sorts AppProcessInfo rows in descending order of getSize by swapping the arguments to
 * Long.compare; the float memory field plays no part.
 */
package com.brisarel.cherish.almighty.clean.common.util;

import com.brisarel.cherish.almighty.clean.common.bean.AppProcessInfo;

import java.util.Comparator;

/**
 * Orders running apps by memory, largest first.
 */
public class ProcessComparator implements Comparator<AppProcessInfo> {
    @Override
    public int compare(AppProcessInfo a, AppProcessInfo b) {
        return Long.compare(b.getSize(), a.getSize());
    }
}
