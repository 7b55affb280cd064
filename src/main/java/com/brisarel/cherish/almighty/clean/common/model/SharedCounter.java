/*
 * Exposes a private static count shared by all callers. It starts at 0, and nothing in this class
 * assigns it afterwards.
 */
package com.brisarel.cherish.almighty.clean.common.model;

public class SharedCounter {
    private static int count = 0;

    public static int KIND_ONE = 1;
    public static int KIND_TWO = 2;

    public static int getCount() {
        return count;
    }
}
