/*
 * Checks SettingActivity against the flags stored through AppSettings. The first test compares
 * each switch image with its stored flag and clicks every switch. It then opens a second screen
 * and expects every flag and its image flipped. Finally it clicks the rate, feedback, privacy and
 * about rows and inspects what each one opens. The second test applies a config and checks which
 * rows are visible. SWITCHES, ROWS and the array returned by stored() are index-aligned, so one
 * index i covers a switch, its row and its flag.
 */
package com.brisarel.cherish.almighty.clean.more;

import static com.brisarel.cherish.almighty.clean.common.Device.app;
import static com.brisarel.cherish.almighty.clean.common.Device.idle;
import static com.brisarel.cherish.almighty.clean.common.Device.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisarel.cherish.almighty.clean.R;
import com.brisarel.cherish.almighty.clean.common.SecuritySupportService;
import com.melrinor.clean.ggcl.external.logging.AppSettings;

import org.json.JSONObject;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Index-aligned with ROWS and with the order of stored(); a new switch must be added at the
     * same index in all three.
     */
    private static final int[] SWITCHES = {R.id.img_off_on, R.id.img_unlock_off_on,
            R.id.img_apkclean_off_on, R.id.img_notification_off_on, R.id.img_short_off_on};
    private static final int[] ROWS = {R.id.rl_boost_charge_on_off, R.id.rl_unlock_on_off,
            R.id.rl_apkclean_on_off, R.id.rl_notification_on_off, R.id.rl_short_cut_on_off};

    /**
     * A switch reads as on only when its image was inflated from R.drawable.switch_on; any other
     * drawable counts as off.
     */
    private static boolean[] shown(SettingActivity settings) {
        boolean[] on = new boolean[SWITCHES.length];
        for (int i = 0; i < SWITCHES.length; i++) {
            ImageView view = settings.findViewById(SWITCHES[i]);
            on[i] = shadowOf(view.getDrawable()).getCreatedFromResId() == R.drawable.switch_on;
        }
        return on;
    }

    /**
     * Reads every flag anew on each call, so calls made after the clicks see what the clicks
     * wrote.
     */
    private static boolean[] stored() {
        return new boolean[] {AppSettings.restoreLockSwitch(app()), AppSettings.isUnlockCleanSwitchOn(app()),
                AppSettings.isApkCleanSwitchOn(app()), AppSettings.isNotificationSwitchOn(app()),
                AppSettings.isShortcutCreated(app())};
    }

    /** The switches show and flip the stored values; rate, feedback, about, privacy. */
    @Test
    public void switchesFlipStoredValuesAndRowsOpenTheirPages() throws Exception {
        // The notification switch is stored by the service the splash starts.
        Robolectric.buildService(SecuritySupportService.class).create();
        // Setting these two to opposite values means the flip check covers at least one on and one
        // off switch.
        AppSettings.setLockSwitch(app(), true);
        AppSettings.setUnlockCleanSwitch(app(), false);
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        boolean[] before = stored();
        // Arrays.toString makes the two boolean arrays comparable as strings, and a failure
        // message shows both in full.
        assertEquals(Arrays.toString(before), Arrays.toString(shown(settings)));
        for (int i = 0; i < SWITCHES.length; i++) {
            // With no config applied, every row must be visible before its switch is clicked.
            assertEquals(View.VISIBLE, settings.findViewById(ROWS[i]).getVisibility());
            settings.findViewById(SWITCHES[i]).performClick();
        }
        idle(100);
        // A second activity reads the flags again, so matching images prove that the flip was
        // stored and not only drawn.
        SettingActivity again = Robolectric.setupActivity(SettingActivity.class);
        for (int i = 0; i < SWITCHES.length; i++) {
            assertEquals("switch " + i, !before[i], stored()[i]);
            assertEquals("switch " + i, !before[i], shown(again)[i]);
        }

        again.findViewById(R.id.rl_mark).performClick();
        Intent rate = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rate intent is a view intent whose URI carries this package name as its id query
        // parameter.
        assertEquals(app().getPackageName(), rate.getData().getQueryParameter("id"));
        again.findViewById(R.id.rl_feedback).performClick();
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Feedback opens a chooser that wraps an email intent typed message/rfc822.
        assertEquals("message/rfc822", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        again.findViewById(R.id.rl_privacy).performClick();
        assertEquals(again.getString(R.string.privacy_policy_url),
                shadowOf(app()).getNextStartedActivity().getDataString());
        again.findViewById(R.id.rl_about).performClick();
        // About opens AboutActivity, whose version label must read 1.0.
        assertEquals("1.0", ((TextView) next(AboutActivity.class).findViewById(R.id.tv_version_name)).getText().toString());
    }

    /** Rows of features that the config turns on (1) or off (0) are hidden; 2 shows them. */
    @Test
    public void onlyRowsWhoseConfigModeIsTwoAreShown() throws Exception {
        // Traced against expected: lock_screen 1 hides its row, unlock_clean 0 hides its row,
        // apk_clean 2 shows its row, notification 1,22,6 hides its row, and shortcut x leaves its
        // row shown.
        AppSettings.applyConfig(app(), new JSONObject()
                .put("lock_screen", "1").put("unlock_clean", "0").put("apk_clean", "2")
                .put("notification", "1,22,6").put("shortcut", "x"));
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        int[] expected = {View.GONE, View.GONE, View.VISIBLE, View.GONE, View.VISIBLE};
        for (int i = 0; i < ROWS.length; i++) {
            assertEquals("row " + i, expected[i], settings.findViewById(ROWS[i]).getVisibility());
        }
    }
}
