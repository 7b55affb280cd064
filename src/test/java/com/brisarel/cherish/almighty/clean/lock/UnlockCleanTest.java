/*
 * Unlock clean, with SecuritySupportService running and unlocks simulated by ACTION_USER_PRESENT
 * broadcasts. A launch after an unlock is gated by the switch, a 60 s gap since the last unlock
 * kept in default preferences under action_user_present_time, the unlock_interval and unlock_clean
 * configs, a 10 s gap since the last show, and a lock screen being up. UnLockCleanActivity ends on
 * UnlockFinishActivity via StartupActivity, and it finishes at once after a lock screen shortcut
 * or when shown within 10 s. When tip_duration is set, a window-manager tip replaces the launch; a
 * tap opens the clean, while timing out or a swipe removes it.
 */
package com.brisarel.cherish.almighty.clean.lock;

import static com.brisarel.cherish.almighty.clean.common.Device.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.brisarel.cherish.almighty.clean.R;
import com.brisarel.cherish.almighty.clean.common.Device;
import com.brisarel.cherish.almighty.clean.main.StartupActivity;
import com.melrinor.clean.ggcl.external.logging.AppSettings;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnlockCleanTest {

    @Rule
    public final RunningSupportService service = new RunningSupportService();

    @Test
    public void unlockCleanComesWhenSwitchedOnAndEndsOnUnlockFinish() throws Exception {
        AppSettings.setUnlockCleanSwitch(app(), false);
        assertNull(unlock());
        // The unlock just sent stored a fresh unlock time, which would block the next unlock under
        // the 60 s rule.
        aMinuteLocked();
        AppSettings.setUnlockCleanSwitch(app(), true);
        assertEquals(UnLockCleanActivity.class.getName(), unlock().getComponent().getClassName());
        // started(0) takes the launch off the queue, and that same intent builds the activity.
        UnLockCleanActivity clean = Robolectric.buildActivity(UnLockCleanActivity.class, started(0)).setup().get();
        assertFalse(clean.isFinishing());
        // After 1.5 s the clean screen moves on through StartupActivity, tagged with its own
        // simple class name, to UnlockFinishActivity.
        idle(1500);
        assertEquals(UnLockCleanActivity.class.getSimpleName(), next(StartupActivity.class).getIntent().getStringExtra("from"));
        next(UnlockFinishActivity.class);
    }

    @Test
    public void unlockGates() throws Exception {
        assertNotNull(unlock());
        // unlock() only peeks, so the launch has to be taken off the queue, or the next unlock()
        // would still see it and the null checks would fail.
        started(0);
        assertNull("60 s since the last unlock", unlock());
        AppSettings.applyConfig(app(), new JSONObject().put("unlock_interval", 0));
        assertNotNull("no interval", unlock());
        started(0);
        // 5000 ms ago falls inside the 10 s window; resetting the time to 0 then lifts this gate
        // for the cases below.
        AppSettings.setLastShownTime(app(), System.currentTimeMillis() - 5000);
        assertNull("10 s since the last show", unlock());
        AppSettings.setLastShownTime(app(), 0);
        aMinuteLocked();
        AppSettings.applyConfig(app(), new JSONObject().put("unlock_clean", "0"));
        assertNull("config off", unlock());
        aMinuteLocked();
        AppSettings.applyConfig(app(), new JSONObject().put("unlock_clean", ""));
        app().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle(1000);
        // The lock screen appears within the 2 s before the delayed launch, so the launch is
        // dropped and nothing is started.
        ActivityController<LockScreenActivity> lock = Robolectric.buildActivity(LockScreenActivity.class).setup();
        idle(1000); // the lock screen came meanwhile
        assertNull("lock screen up", started(0));
        lock.destroy();
    }

    @Test
    public void cleanScreenStepsAsideAfterALockScreenShortcut() throws Exception {
        LockFlags.skipClean = true;
        assertTrue(cleanScreen().isFinishing());
        LockFlags.skipClean = false;
        assertFalse(cleanScreen().isFinishing());
        // This third clean screen comes right after the second one was shown.
        assertTrue("shown less than 10 s ago", cleanScreen().isFinishing());
    }

    @Test
    @Config(shadows = Device.Apps.class)
    public void onAndroid5TheRunningAppsAreStoppedByPackage() throws Exception {
        install("com.example.game", "Game");
        running("com.example.game", 1234, 2048);
        // Only under LOLLIPOP does the clean stop running apps by package; Device.Apps.KILLED
        // records the packages stopped.
        onApi(Build.VERSION_CODES.LOLLIPOP, UnlockCleanTest::cleanScreen);
        assertEquals(Collections.singletonList("com.example.game"), Device.Apps.KILLED);
    }

    private static UnLockCleanActivity cleanScreen() {
        return Robolectric.buildActivity(UnLockCleanActivity.class).setup().get();
    }

    @Test
    public void tipComesInsteadWhenItHasADurationAndATapOpensTheClean() throws Exception {
        // With a duration set, the unlock shows a tip view through the window manager instead of
        // starting an activity.
        AppSettings.applyConfig(app(), new JSONObject().put("tip_duration", 3));
        unlock();
        List<View> views = tipViews();
        assertEquals(1, views.size());
        views.get(0).findViewById(R.id.tip_view).performClick();
        assertEquals("unlock", started(0).getStringExtra("from"));
        assertTrue(tipViews().isEmpty());

        // Unless touched, it leaves by itself after its duration.
        aMinuteLocked();
        unlock();
        assertEquals(1, tipViews().size());
        // 4000 ms in all passes the 3 s duration with time to spare, so the tip must have removed
        // itself.
        idle(500 + 3000 + 500);
        assertEquals(0, tipViews().size());

        // A swipe sends it off at once.
        aMinuteLocked();
        unlock();
        View tip = tipViews().get(0).findViewById(R.id.tip_view);
        for (int i = 0; i < 4; i++) {
            // Actions 0, 2, 2, 1 are MotionEvent DOWN, MOVE, MOVE, UP, and x goes 10, 110, 210,
            // 310 at y 10: a 300 px horizontal swipe.
            tip.dispatchTouchEvent(MotionEvent.obtain(0, 0, new int[] {0, 2, 2, 1}[i], 10 + 100 * i, 10, 0));
        }
        idle(300);
        assertTrue(tipViews().isEmpty());
        assertNull(started(0));
    }

    /** The last unlock was a minute ago (System.currentTimeMillis is the host's clock). */
    private static void aMinuteLocked() {
        // 61000 ms ago is just over the 60 s unlock gap, so the next unlock is allowed.
        PreferenceManager.getDefaultSharedPreferences(app()).edit()
                .putLong("action_user_present_time", System.currentTimeMillis() - 61000).apply();
    }

    private static List<View> tipViews() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    /** Unlocks the phone; the activity the app started 2 s later, if any. */
    private static Intent unlock() throws InterruptedException {
        app().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle(2000);
        // The intent is only peeked, so it stays queued until started(0) takes it.
        return shadowOf(app()).peekNextStartedActivity();
    }
}
