/*
 * Ties the lock monitor, the notification bar manager and a runtime package receiver to the
 * service's lifetime. onCreate gets both singletons, registers the receiver, refreshes the
 * security setup and then subscribes to the event bus. onDestroy undoes those steps and releases
 * both managers. Settings changes reach the notification bar through NotificationSwitchEvent, so
 * they take effect only while the service exists.
 */
package com.brisarel.cherish.almighty.clean.common;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.brisarel.cherish.almighty.clean.common.model.NotificationSwitchEvent;
import com.brisarel.cherish.almighty.clean.lock.LockMonitor;
import com.brisarel.cherish.almighty.clean.lock.LockSecurityChecker;
import com.brisarel.cherish.almighty.clean.outer.StateChangeReceiver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Background service behind the lock screen, the unlock clean, the install/uninstall clean and
 * the notification toolbar. Started by the splash, BootServiceReceiver and StateChangeReceiver.
 */
public class SecuritySupportService extends Service {

    private LockMonitor lockMonitor;
    private NotificationBarManager notificationBarManager;
    private StateChangeReceiver stateChangeReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        lockMonitor = LockMonitor.getInstance(this);
        notificationBarManager = NotificationBarManager.getInstance(this);

        // Package broadcasts reach manifest receivers only up to API 25, so this one is
        // registered here.
        stateChangeReceiver = new StateChangeReceiver();
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI as their data, so without this scheme the filter
        // would match none of them.
        packageFilter.addDataScheme("package");
        registerReceiver(stateChangeReceiver, packageFilter);

        LockSecurityChecker.updateSecuritySetup(this);
        // Subscribing last means an event that arrives at once already finds
        // notificationBarManager set.
        EventBus.getDefault().register(this);
    }

    /**
     * The Settings notification switch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotificationSwitch(NotificationSwitchEvent flag) {
        notificationBarManager.setNotificationEnabled(flag.getEnabled());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // The listeners are removed first, so no event or broadcast arrives after the managers are
        // destroyed.
        EventBus.getDefault().unregister(this);
        unregisterReceiver(stateChangeReceiver);
        lockMonitor.destroy();
        notificationBarManager.destroy();
        super.onDestroy();
    }
}
