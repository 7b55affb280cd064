/*
 * Robolectric checks for SecuritySupportService, which posts the toolbar notification, registers
 * StateChangeReceiver for package add and remove broadcasts, and registers itself on the default
 * EventBus. A boot broadcast starts it, and the settings switch removes and restores the toolbar.
 * Destroying the service must undo all three registrations. Each toolbar shortcut goes through
 * StartupActivity with "from" set to "toolbar" before reaching its screen. The pinned quick-clean
 * shortcut, switched on and off by config, ends on QuickFinishActivity. The helpers at the bottom
 * find the receiver, read notification 10002 and inflate its RemoteViews so toolbar views can be
 * clicked.
 */
package com.brisarel.cherish.almighty.clean.common;

import static com.brisarel.cherish.almighty.clean.common.Device.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.view.View;
import android.widget.FrameLayout;

import com.brisarel.cherish.almighty.clean.R;
import com.brisarel.cherish.almighty.clean.boost.PBActivity;
import com.brisarel.cherish.almighty.clean.junk.JCActivity;
import com.brisarel.cherish.almighty.clean.main.App;
import com.brisarel.cherish.almighty.clean.main.MainActivity;
import com.brisarel.cherish.almighty.clean.main.StartupActivity;
import com.brisarel.cherish.almighty.clean.more.SettingActivity;
import com.brisarel.cherish.almighty.clean.outer.StateChangeReceiver;
import com.brisarel.cherish.almighty.clean.smanager.AppManageActivity;
import com.melrinor.clean.ggcl.external.logging.AppSettings;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class SupportServiceTest {

    @Test
    public void bootStartsTheServiceAndTheSettingsSwitchTogglesTheToolbar() throws Exception {
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ServiceController<SecuritySupportService> service = service(SecuritySupportService.class);
        assertEquals(2, App.serviceFlag);
        assertTrue(packageReceiver());
        idle(500);

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The switch starts on, so the first click turns the toolbar off and the second click
        // turns it back on.
        settings.findViewById(R.id.img_notification_off_on).performClick();
        idle(500);
        assertNull(toolbar());
        assertFalse(AppSettings.isNotificationSwitchOn(app()));
        settings.findViewById(R.id.img_notification_off_on).performClick();
        idle(500);
        assertNotNull(toolbar());

        // Destroy must also drop the EventBus registration, or a destroyed service would keep
        // receiving posted events.
        service.destroy();
        assertNull(toolbar());
        assertFalse(packageReceiver());
        assertFalse(EventBus.getDefault().isRegistered(service.get()));
    }

    @Test
    public void eachToolbarShortcutLandsOnItsScreenAndCloseTurnsItOff() throws Exception {
        ServiceController<SecuritySupportService> service = supportService();
        idle(500);
        // Shortcuts and screens are parallel arrays: index i of one pairs with index i of the
        // other, so they must be reordered together.
        int[] shortcuts = {R.id.liner_main, R.id.liner_memory_speed, R.id.liner_rubbish_clean, R.id.notify_appmanager};
        Class<?>[] screens = {MainActivity.class, PBActivity.class, JCActivity.class, AppManageActivity.class};
        for (int i = 0; i < shortcuts.length; i++) {
            tap(shortcuts[i]);
            assertEquals("toolbar", next(StartupActivity.class).getIntent().getStringExtra("from"));
            landsOn(screens[i], "toolbar");
        }
        // Close does more than remove the notification: it also stores the switch as off, which
        // the next assertion checks.
        tap(R.id.fl_close);
        idle(0);
        assertNull(toolbar());
        assertFalse(AppSettings.isNotificationSwitchOn(app()));
        service.destroy();
    }

    @Test
    public void quickCleanShortcutEndsOnQuickFinish() throws Exception {
        // The config turns the shortcut on; the splash adds it.
        AppSettings.applyConfig(app(), new JSONObject("{\"shortcut\":\"1\"}"));
        // The splash must run through its whole lifecycle to pin the shortcut, and get(0) assumes
        // it is the first pinned one.
        Robolectric.buildActivity(StartupActivity.class).setup().pause().stop().destroy();
        Intent shortcut = app().getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0).getIntent();
        drain();
        // The loop body is empty on purpose, because each getNextStartedService call in the
        // condition takes one start off the queue. Emptying the queue here means the next read
        // sees only what QuickCleanActivity starts.
        while (shadowOf(app()).getNextStartedService() != null) {
            // the splash's own services
        }

        // Opening the shortcut's intent must first start ClearMemoryService; after 1.5 s the app
        // goes through StartupActivity to QuickFinishActivity, tagged "QuickCleanActivity".
        Robolectric.buildActivity(QuickCleanActivity.class, shortcut).setup();
        assertEquals(ClearMemoryService.class.getName(), name(shadowOf(app()).getNextStartedService()));
        idle(1500);
        next(StartupActivity.class);
        QuickFinishActivity finish = next(QuickFinishActivity.class);
        assertEquals("QuickCleanActivity", finish.getIntent().getStringExtra("from"));

        // "0" takes the shortcut away at the next start.
        AppSettings.applyConfig(app(), new JSONObject("{\"shortcut\":\"0\"}"));
        // The removal happens only on a fresh splash start that reads "0", so applying the config
        // alone is not enough.
        Robolectric.buildActivity(StartupActivity.class).setup();
        assertFalse(AppSettings.isShortcutCreated(app()));
    }

    /** StateChangeReceiver, registered for package broadcasts. */
    private static boolean packageReceiver() {
        // All three conditions must hold on one registered filter: a StateChangeReceiver with the
        // package scheme and both actions. Two separate registrations would not count.
        for (ShadowApplication.Wrapper w : shadowOf(app()).getRegisteredReceivers()) {
            if (w.broadcastReceiver instanceof StateChangeReceiver && w.intentFilter.hasDataScheme("package")
                    && w.intentFilter.hasAction(Intent.ACTION_PACKAGE_ADDED)
                    && w.intentFilter.hasAction(Intent.ACTION_PACKAGE_REMOVED)) {
                return true;
            }
        }
        return false;
    }

    private static NotificationManager nm() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static Notification toolbar() {
        // Returns null when nothing is posted under this id, which is how the checks see the
        // toolbar as gone.
        return shadowOf(nm()).getNotification(10002);
    }

    /** Taps a view of the toolbar as the status bar shows it. */
    private static void tap(int id) {
        // The notification must be posted, or contentView throws. apply inflates the RemoteViews
        // into real views under a throwaway parent, so performClick runs the click handling set on
        // the chosen view.
        View bar = toolbar().contentView.apply(app(), new FrameLayout(app()));
        bar.findViewById(id).performClick();
    }
}
