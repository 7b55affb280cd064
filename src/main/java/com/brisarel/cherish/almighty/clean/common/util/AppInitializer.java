package com.brisarel.cherish.almighty.clean.common.util;

import com.brisarel.cherish.almighty.clean.smanager.BackgroundThreads;

/**
 * First step of App.onCreate, on the main thread.
 */
public class AppInitializer {

    /**
     * Creates the BackgroundThreads holder here, so that its "thread_ui" handler is bound to the
     * main looper whichever thread uses it first.
     */
    public static void initialize() {
        BackgroundThreads.getInstance();
    }
}
