package com.brisarel.cherish.almighty.clean.junk;

/**
 * State of the junk clean across its screens.
 */
public class JunkState {
    /**
     * Set by CleaningJunkActivity once a clean has run; a new junk screen clears it.
     */
    public static boolean cleaned = false;
}
