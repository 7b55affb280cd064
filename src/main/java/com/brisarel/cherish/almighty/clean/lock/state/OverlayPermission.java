package com.brisarel.cherish.almighty.clean.lock.state;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * The overlay ("draw over other apps") permission that the lock screen and the unlock tip need.
 */
public class OverlayPermission {

    private static OverlayPermission instance;

    private OverlayPermission() {
    }

    public static synchronized OverlayPermission getInstance() {
        if (instance == null) {
            instance = new OverlayPermission();
        }
        return instance;
    }

    /**
     * Opens the system page that grants the permission to this app, when it is missing.
     */
    public void requestPermission(Activity activity) {
        if (!isEnabled(activity)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName()));
            activity.startActivity(intent);
        }
    }

    /**
     * Below API 23 the permission is granted at install time.
     */
    public boolean isEnabled(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }
}
