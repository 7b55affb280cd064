package com.brisarel.cherish.almighty.clean.lock;

/**
 * Process-wide flags of the lock features.
 */
public class LockFlags {

    /**
     * Set when the user leaves the lock screen through one of its shortcuts, so that the unlock
     * clean does not cover the chosen screen after the unlock. Cleared when a lock screen opens.
     */
    public static boolean skipClean = false;
}
