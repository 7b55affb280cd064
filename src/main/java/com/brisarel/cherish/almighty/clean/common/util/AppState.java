package com.brisarel.cherish.almighty.clean.common.util;

/**
 * Process-wide state of the junk scan.
 */
public class AppState {
    /**
     * True once the junk screen holds the final result of a scan; SecurityLocalService clears it
     * when a new storage scan starts.
     */
    public static boolean junksCached = false;
}
