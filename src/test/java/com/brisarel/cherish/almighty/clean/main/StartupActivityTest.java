/*
 * Launches StartupActivity with a launcher intent and checks where it sends the user next. The
 * first test launches twice with the keyguard locked. Each time, nothing may start until unlock;
 * after that MainActivity must start with one banner child, and an interstitial is expected only
 * on the second pass. The second test sends from/to extras through route(), which launches, idles
 * and returns the next started activity. It checks each target and the from value handed on. Both
 * tests wrap their steps in shows, whose boolean says whether an interstitial appeared.
 */
package com.brisarel.cherish.almighty.clean.main;

import static com.brisarel.cherish.almighty.clean.common.Device.app;
import static com.brisarel.cherish.almighty.clean.common.Device.idle;
import static com.brisarel.cherish.almighty.clean.common.Device.shows;
import static com.brisarel.cherish.almighty.clean.common.Device.started;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.brisarel.cherish.almighty.clean.R;
import com.brisarel.cherish.almighty.clean.boost.PBActivity;
import com.brisarel.cherish.almighty.clean.common.util.AppUtil;
import com.brisarel.cherish.almighty.clean.junk.JCActivity;
import com.brisarel.cherish.almighty.clean.lock.UnlockFinishActivity;
import com.brisarel.cherish.almighty.clean.outer.OutCleanFinishActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowKeyguardManager;

@RunWith(RobolectricTestRunner.class)
public class StartupActivityTest {

    /**
     * Builds the intent a home-screen tap sends; route() adds its extras to a fresh copy on each
     * call, so launches never share extras.
     */
    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app(), StartupActivity.class);
    }

    /**
     * Returns the Robolectric shadow of the application's keyguard service, whose locked flag the
     * test sets before launch and clears during it.
     */
    private static ShadowKeyguardManager keyguard() {
        return shadowOf((KeyguardManager) app().getSystemService(Context.KEYGUARD_SERVICE));
    }

    /** Waits while locked, then home; from the second start a pooled interstitial first. */
    @Test
    public void launcherWaitsForUnlockAndShowsPooledInterstitialFromSecondStart() throws Exception {
        // Two passes stand for two app starts in one process: the assertion at the end of the loop
        // expects no interstitial on pass 1 and one on pass 2.
        for (int start = 1; start <= 2; start++) {
            keyguard().setKeyguardLocked(true);
            ActivityController<StartupActivity> splash =
                    Robolectric.buildActivity(StartupActivity.class, launcher()).setup();
            // The splash is held locked for 5000 ms and must start nothing; only after unlock and
            // a further 1500 ms may it move on.
            boolean shown = shows(5, () -> {
                idle(5000);
                assertNull("left the splash while locked", shadowOf(app()).getNextStartedActivity());
                keyguard().setKeyguardLocked(false);
                idle(1500);
            });
            started(MainActivity.class);
            assertTrue(splash.get().isFinishing());
            // The banner layout must hold exactly one child on both passes, whether or not the
            // interstitial showed.
            assertEquals("banner", 1, ((ViewGroup) splash.get().findViewById(R.id.ad_banner_layout)).getChildCount());
            assertEquals("the interstitial shows from the second start on", start == 2, shown);
            // Ends the splash's lifecycle before the next pass, so the second start does not run
            // beside a live first splash.
            splash.pause().stop().destroy();
        }
    }

    /**
     * Starts one splash with the given extras, lets 1500 ms of looper time pass, and returns the
     * next activity the app started, or null if there was none.
     */
    private static Intent route(String from, String to) {
        Intent intent = launcher();
        intent.putExtra("from", from);
        intent.putExtra("to", to);
        Robolectric.buildActivity(StartupActivity.class, intent).setup();
        idle(1500);
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Each from/to pair goes to its screen without the interstitial; only an empty from shows it. */
    @Test
    public void fromAndToExtrasPickTheScreenAndSkipTheInterstitial() throws Exception {
        // Stores is_new_user as false before any launch, so every route below runs for an existing
        // user.
        AppUtil.putValue(app(), "config", "is_new_user", false);
        // Each row holds from, to, the expected activity class, and the from extra expected on
        // that activity's intent; toolbar with SettingActivity lands on MainActivity with no from
        // extra.
        Object[][] routes = {
                {"toolbar", "PBActivity", PBActivity.class, "toolbar"},
                {"toolbar", "SettingActivity", MainActivity.class, null},
                {"lock", "JCActivity", JCActivity.class, "lock"},
                {"desktop", "PBActivity", PBActivity.class, "desktop"},
                {"unlockcleanactivity", "UnlockFinishActivity", UnlockFinishActivity.class, "unlockcleanactivity"},
                {"OutCleanActivity", "OutCleanFinishActivity", OutCleanFinishActivity.class, "OutCleanActivity"},
        };
        // The whole table plus the unknown-target case must finish without any interstitial, so
        // shows must return false.
        assertFalse(shows(5, () -> {
            for (Object[] r : routes) {
                Intent next = route((String) r[0], (String) r[1]);
                assertNotNull(r[0] + "->" + r[1], next);
                assertEquals(((Class<?>) r[2]).getName(), next.getComponent().getClassName());
                assertEquals(r[3], next.getStringExtra("from"));
            }
            // An unlock clean with an unknown target starts nothing and the splash stays.
            assertNull(route("UnLockCleanActivity", "MainActivity"));
        }));
        // An empty from with no to lands on MainActivity, and this is the one case where shows
        // must return true.
        assertTrue(shows(5, () -> assertEquals(MainActivity.class.getName(),
                route("", null).getComponent().getClassName())));
    }
}
