/*
 * Checks the app lock end to end with Robolectric. The PIN is stored in default shared preferences
 * and installed launcher apps are faked before AppLockActivity or AppLockService is built.
 * AppLockActivity's list toggles packages in LockDataManager. AppLockService then answers a locked
 * package coming to the foreground by opening AppPasswordVerifyActivity with the package in
 * "app_letgo_packagename". The prompt's let-go broadcast and screen on/off broadcasts decide
 * whether the service asks again.
 */
package com.brisarel.cherish.almighty.clean.applock;

import static com.brisarel.cherish.almighty.clean.common.Device.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PermissionInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.brisarel.cherish.almighty.clean.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

    private static final String NOTES = "com.example.notes";

    @Test
    public void lockedAppAsksForPinAndTheRightPinLetsItThrough() throws Exception {
        // PIN 2580: the wrong 1111 leaves the prompt open, and the right one finishes it.
        pin("2580");
        launcherApp(NOTES, "Notes");
        AppLockActivity lock = loadedAppLock();
        click(lock, NOTES);
        // Notes is not among the apps locked on first run, so the click that locks it makes the
        // list exactly [Notes].
        assertEquals(Collections.singletonList(NOTES), locked());
        ServiceController<AppLockService> service = service(AppLockService.class);
        try {
            foreground(NOTES);
            AppPasswordVerifyActivity verify = next(AppPasswordVerifyActivity.class);
            // The prompt shows the label given to launcherApp, not the package name.
            assertEquals("Notes", ((TextView) verify.findViewById(R.id.app_name)).getText().toString());
            type(verify, "1111");
            assertFalse(verify.isFinishing());
            type(verify, "2580");
            assertTrue(verify.isFinishing());
            idle(0);
            Thread.sleep(300);
            drain(); // prompts the timer started before the PIN was given
            // No new prompt within 800 ms shows that the let-go reached the service.
            assertNull("let through", started(800));

            // The screen going off locks it again.
            broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            broadcast(new Intent(Intent.ACTION_SCREEN_ON));
            assertEquals(NOTES, started(2000).getStringExtra("app_letgo_packagename"));
        } finally {
            // Destroyed in finally, so the service does not outlive a failed assertion.
            service.destroy();
        }
    }

    @Test
    public void belowAndroid13TheLetGoNeedsThisAppsSignature() throws Exception {
        pin("2580");
        launcherApp(NOTES, "Notes");
        // Locks the package through the store directly, skipping the list screen.
        new LockDataManager(app()).addLockedPackage(NOTES);
        // Run as API 32 (S_V2): the let-go receiver must be guarded by a signature-level
        // permission, and the prompt's broadcast must still get through.
        onApi(Build.VERSION_CODES.S_V2, () -> {
            ServiceController<AppLockService> service = Robolectric.buildService(AppLockService.class).create();
            try {
                String permission = shadowOf(app()).getRegisteredReceivers().stream()
                        .filter(r -> r.intentFilter.hasAction("broadcast_action_letgo")).findFirst().get().broadcastPermission;
                assertEquals(PermissionInfo.PROTECTION_SIGNATURE,
                        app().getPackageManager().getPermissionInfo(permission, 0).getProtection());
                foreground(NOTES);
                type(next(AppPasswordVerifyActivity.class), "2580");
                idle(0);
                Thread.sleep(300);
                drain();
                assertNull("this app's let-go is heard", started(800));
            } finally {
                service.destroy();
            }
            // The lambda must return a value; null is enough here.
            return null;
        });
    }

    @Test
    public void fiveWrongPinsGiveUp() throws Exception {
        pin("2580");
        // Built directly with the package extra, so no service or installed app is needed.
        Intent prompt = new Intent(app(), AppPasswordVerifyActivity.class).putExtra("app_letgo_packagename", NOTES);
        AppPasswordVerifyActivity verify = Robolectric.buildActivity(AppPasswordVerifyActivity.class, prompt).setup().get();
        // Four wrong PINs keep the prompt open and start nothing; the fifth finishes it and sends
        // the user to the home screen.
        for (int i = 0; i < 4; i++) {
            type(verify, "1111");
        }
        assertFalse(verify.isFinishing());
        assertNull(started(0));
        type(verify, "1111");
        assertTrue(verify.isFinishing());
        assertTrue(started(0).hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void serviceRunsWhileAnAppIsLockedAndFirstRunLocksKnownApps() throws Exception {
        // First run with no stored choices: com.whatsapp is locked by default and Notes is not,
        // and locking anything starts AppLockService.
        launcherApp("com.whatsapp", "WhatsApp");
        launcherApp(NOTES, "Notes");
        AppLockActivity lock = loadedAppLock();
        assertEquals(Collections.singletonList("com.whatsapp"), locked());
        assertEquals(AppLockService.class.getName(), name(shadowOf(app()).getNextStartedService()));
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app(), AppLockService.class);
        // Reports the service as running, so the unlock path finds something to stop.
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        click(lock, "com.whatsapp");
        assertTrue(locked().isEmpty());
        // Unlocking the only locked app leaves the list empty and stops the service.
        assertEquals(AppLockService.class.getName(), name(shadowOf(app()).getNextStoppedService()));

        // Not the first run: what the user unlocked stays unlocked.
        loadedAppLock();
        assertTrue(locked().isEmpty());
    }

    private static List<String> locked() {
        return new LockDataManager(app()).getLockedPackages();
    }

    private static void pin(String pin) {
        // apply() writes in the background, but the new value is readable from the same
        // preferences at once.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("app_lock_psw", pin).apply();
    }

    private static void launcherApp(String pkg, String label) {
        install(pkg, label);
        ShadowPackageManager pm = shadowOf(app().getPackageManager());
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        // Adds an activity pkg.Main with a MAIN/LAUNCHER filter so the package counts as a
        // launchable app.
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    /** AppLockActivity once its worker thread has listed the apps. */
    private static AppLockActivity loadedAppLock() throws InterruptedException {
        AppLockActivity lock = Robolectric.buildActivity(AppLockActivity.class).setup().get();
        ExpandableListView list = lock.findViewById(R.id.el_listview);
        // Polls up to 100 rounds, each a 20 ms real sleep followed by idle(10), until the adapter
        // is set; the assertion below fails if it never is.
        for (int i = 0; i < 100 && list.getExpandableListAdapter() == null; i++) {
            Thread.sleep(20);
            idle(10);
        }
        assertNotNull("app list shown", list.getExpandableListAdapter());
        return lock;
    }

    private static void click(AppLockActivity lock, String pkg) {
        ExpandableListView list = lock.findViewById(R.id.el_listview);
        // Searches group 0 only, clicking the child's flat list position; a package found nowhere
        // in that group fails the test.
        for (int i = 0; i < list.getExpandableListAdapter().getChildrenCount(0); i++) {
            if (pkg.equals(((AppInfo) list.getExpandableListAdapter().getChild(0, i)).packageName)) {
                list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, i)), 0);
                return;
            }
        }
        fail(pkg + " not listed");
    }
}
