package com.brisarel.cherish.almighty.clean.lock;

import android.content.Context;
import android.content.Intent;

/**
 * Opens the lock screen. Callers are receivers and handlers, hence FLAG_ACTIVITY_NEW_TASK.
 */
public class LockScreenLauncher {

    /**
     * True while LockScreenActivity is up (set in its onCreate, cleared in its onDestroy).
     */
    public static boolean isShowing = false;

    public static void launch(Context context) {
        Intent intent = new Intent(context, LockScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
