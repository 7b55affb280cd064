/*
 * Lock screen behaviour with SecuritySupportService running and the keyguard marked secure by the
 * rule's setup. A screen-on broadcast opens LockScreenActivity when allowed. Its boost, junk and
 * app manager shortcuts finish it and go through StartupActivity tagged "lock", and the turn-off
 * button goes through LockCloseActivity's result. Power connected opens it only while a home app
 * is in front. The lock_screen config, the switch and an unsecured-device setting gate the
 * screen-on launch. Cover broadcasts can close it, and MainActivity asks for the overlay
 * permission until it is granted.
 */
package com.brisarel.cherish.almighty.clean.lock;

import static com.brisarel.cherish.almighty.clean.common.Device.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.Settings;

import com.brisarel.cherish.almighty.clean.R;
import com.brisarel.cherish.almighty.clean.applock.AppLockActivity;
import com.brisarel.cherish.almighty.clean.boost.PBActivity;
import com.brisarel.cherish.almighty.clean.junk.JCActivity;
import com.brisarel.cherish.almighty.clean.lock.state.OverlayPermission;
import com.brisarel.cherish.almighty.clean.main.MainActivity;
import com.brisarel.cherish.almighty.clean.main.StartupActivity;
import com.brisarel.cherish.almighty.clean.smanager.AppManageActivity;
import com.melrinor.clean.ggcl.external.logging.AppSettings;
import com.melrinor.clean.ggcl.internal.remote.TimeSyncer;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;


@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

    @Rule
    public final RunningSupportService service = new RunningSupportService(() -> {
        KeyguardManager km = (KeyguardManager) app().getSystemService(Context.KEYGUARD_SERVICE);
        shadowOf(km).setIsKeyguardSecure(true);
    });

    @Test
    public void lockScreenComesWhenSwitchedOnOffersItsShortcutsAndTurnsItselfOff() throws Exception {
        AppSettings.setLockSwitch(app(), true);
        int[] shortcuts = {R.id.btn_lock_boost, R.id.btn_lock_junk, R.id.btn_lock_app_manager};
        Class<?>[] screens = {PBActivity.class, JCActivity.class, AppManageActivity.class};
        for (int i = 0; i < shortcuts.length; i++) {
            // A new lock screen is needed on each pass because every shortcut finishes the one it
            // was tapped on.
            ActivityController<LockScreenActivity> lock = screenOn();
            lock.get().findViewById(shortcuts[i]).performClick();
            assertTrue(lock.get().isFinishing());
            lock.destroy();
            assertEquals("lock", next(StartupActivity.class).getIntent().getStringExtra("from"));
            landsOn(screens[i], "lock");
        }
        ActivityController<LockScreenActivity> lock = screenOn();
        // Unlike the other shortcuts, no StartupActivity start is taken off the queue before
        // checking where app lock lands.
        lock.get().findViewById(R.id.btn_lock_app_lock).performClick();
        landsOn(AppLockActivity.class, "lock");
        lock.destroy();

        // Power connected: only with the home screen in front.
        assertNull(after(Intent.ACTION_POWER_CONNECTED, 500));
        // Power connected only launches with the home app in front, so a launcher is registered
        // and brought to the foreground first.
        home();
        Intent charging = after(Intent.ACTION_POWER_CONNECTED, 500);
        assertEquals(LockScreenActivity.class.getName(), name(charging));
        lock = Robolectric.buildActivity(LockScreenActivity.class, charging).setup();
        lock.get().findViewById(R.id.tv_lock_turn_off).performClick();
        ShadowActivity.IntentForResult turnOff = shadowOf(lock.get()).getNextStartedActivityForResult();
        started(0);
        LockCloseActivity close = Robolectric.buildActivity(LockCloseActivity.class, turnOff.intent).setup().get();
        close.findViewById(R.id.tv_disable).performClick();
        assertTrue(close.isFinishing());
        // The close screen's result is handed back to the lock screen by hand; receiving it is
        // what finishes the lock screen and turns the feature off.
        shadowOf(lock.get()).receiveResult(turnOff.intent, shadowOf(close).getResultCode(), shadowOf(close).getResultIntent());
        assertTrue(lock.get().isFinishing());
        lock.destroy();
        assertFalse(LockScreenLauncher.isShowing);

        // Switched off now.
        assertNull(after(Intent.ACTION_SCREEN_ON, 500));
        assertNull(after(Intent.ACTION_POWER_CONNECTED, 500));
    }

    @Test
    public void screenOnGates() throws Exception {
        // Each window below is built around h so the cases hold whatever hour the clock gives.
        int h = TimeSyncer.getInstance(app()).getServerTime();
        AppSettings.setLockSwitch(app(), true);
        assertLaunch("0", false);                              // config off beats the switch
        assertLaunch("1," + h + "," + h, false);               // empty window
        assertLaunch("1," + (h + 1) + "," + (h - 1), false);   // wraps past midnight, misses h
        assertLaunch("on,8,20", true);                         // unreadable: the switch decides
        AppSettings.setLockSwitch(app(), false);
        assertLaunch("", false);                               // no config: the switch decides
        assertLaunch("1," + (h + 1) + "," + (h + 2), false);   // h before the window
        assertLaunch("1," + (h + 1) + "," + h, true);          // wraps past midnight, holds h
        assertLaunch("1," + h + ",24", true);                  // config on beats the switch
        AppSettings.setLockSwitch(app(), true);
        AppSettings.setDeviceUnsecured(app(), true);
        assertLaunch("", false);                               // no lock on an unsecured device
    }

    @Test
    public void closedCoverClosesTheLockScreen() throws Exception {
        AppSettings.setLockSwitch(app(), true);
        ActivityController<LockScreenActivity> lock = screenOn();
        // The first cover broadcast reports the cover open and the second carries no state, so
        // neither may finish the lock screen; only a state of 1 closes it.
        broadcast(new Intent("com.samsung.cover.OPEN").putExtra("coverOpen", true));
        broadcast(new Intent("com.lge.android.intent.action.ACCESSORY_COVER_EVENT"));
        assertFalse(lock.get().isFinishing());
        broadcast(new Intent("com.lge.android.intent.action.ACCESSORY_COVER_EVENT")
                .putExtra("com.lge.intent.extra.ACCESSORY_COVER_STATE", 1));
        assertTrue(lock.get().isFinishing());
        lock.destroy();
    }

    @Test
    public void overlayPermissionIsAskedForUntilGranted() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The starts queued while the main screen came up are cleared first, so started(0) sees
        // only the permission request.
        drain();
        main.checkFloatPermission();
        Intent ask = started(0);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.getAction());
        assertEquals(Uri.parse("package:" + app().getPackageName()), ask.getData());
        assertFalse(OverlayPermission.getInstance().isEnabled(app()));
        // Once overlays are allowed, the same call starts nothing and the permission reads as
        // enabled.
        ShadowSettings.setCanDrawOverlays(true);
        main.checkFloatPermission();
        assertNull(started(0));
        assertTrue(OverlayPermission.getInstance().isEnabled(app()));
    }

    private ActivityController<LockScreenActivity> screenOn() throws InterruptedException {
        // after returns null when no activity follows the broadcast, so a null here fails at the
        // assertEquals below.
        Intent next = after(Intent.ACTION_SCREEN_ON, 500);
        assertEquals(LockScreenActivity.class.getName(), name(next));
        return Robolectric.buildActivity(LockScreenActivity.class, next).setup();
    }

    private void assertLaunch(String config, boolean launch) throws Exception {
        AppSettings.applyConfig(app(), new JSONObject().put("lock_screen", config));
        // The config string is the failure message, so a failing case names its own window.
        assertEquals(config, launch, after(Intent.ACTION_SCREEN_ON, 500) != null);
    }

    /** A launcher that is the app used last (the process list holds only this app's own). */
    private static void home() {
        ComponentName launcher = new ComponentName("com.example.home", "com.example.home.Home");
        // The launcher gets MAIN with both HOME and DEFAULT categories, so a default lookup for
        // the home intent finds it. foreground then makes it the app used last.
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(launcher, filter);
        foreground("com.example.home");
    }
}
