/*
 * Tests the prompt the app raises when a package is added or removed. changed() sends a package
 * broadcast and expects SecuritySupportService to be started. It returns the OutCleanActivity
 * intent that follows within 1000 ms, or null if none does. The tests build OutCleanActivity from
 * that intent and press the dialog's clean or cancel button. They also check which switch settings
 * and apk_clean config values block the prompt or let it through.
 */
package com.brisarel.cherish.almighty.clean.outer;

import static com.brisarel.cherish.almighty.clean.common.Device.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.TextView;

import com.brisarel.cherish.almighty.clean.R;
import com.brisarel.cherish.almighty.clean.common.Device;
import com.brisarel.cherish.almighty.clean.common.SecuritySupportService;
import com.brisarel.cherish.almighty.clean.main.StartupActivity;
import com.melrinor.clean.ggcl.external.logging.AppSettings;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class InstallCleanTest {

    /**
     * Package installed and removed by every test; install() labels it Game.
     */
    private static final String GAME = "com.example.game";

    @Rule
    public final RunningSupportService service = new RunningSupportService();

    @Test
    public void installCleanComesWhenSwitchedOnAndEndsOnOutCleanFinish() throws Exception {
        // With the switch off, installing must raise no prompt; with the switch on, the same
        // install must raise one with isInstall set to 1.
        AppSettings.setApkCleanSwitch(app(), false);
        assertNull(installed());
        AppSettings.setApkCleanSwitch(app(), true);
        Intent prompt = installed();
        assertEquals("1", prompt.getStringExtra("isInstall"));
        OutCleanActivity clean = Robolectric.buildActivity(OutCleanActivity.class, prompt).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog text names the app by the label given at install.
        assertTrue(((TextView) dialog.findViewById(R.id.tv_below)).getText().toString().contains("Game"));
        dialog.findViewById(R.id.tv_clean).performClick();
        assertTrue(clean.isFinishing());
        // Clean finishes the prompt and starts StartupActivity with from set to OutCleanActivity's
        // simple name, after which OutCleanFinishActivity must follow.
        assertEquals(OutCleanActivity.class.getSimpleName(), next(StartupActivity.class).getIntent().getStringExtra("from"));
        next(OutCleanFinishActivity.class);
    }

    @Test
    public void removalNamesTheAppItHadAndGatesHold() throws Exception {
        // The install comes first so the app has seen the label; after the package is deleted, the
        // removal prompt must still say Game.
        installed();
        shadowOf(app().getPackageManager()).deletePackage(GAME);
        Intent prompt = changed(Intent.ACTION_PACKAGE_REMOVED, GAME);
        assertEquals("0", prompt.getStringExtra("isInstall"));
        assertEquals("Game", prompt.getStringExtra("appName"));

        // Cancel closes the prompt.
        OutCleanActivity clean = Robolectric.buildActivity(OutCleanActivity.class, prompt).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancle).performClick();
        assertTrue(clean.isFinishing());
        // Cancel finishes the prompt and no activity follows.
        assertNull(started(0));

        // Each gate below must block the prompt: the app's own package, apk_clean 0, and 1,5,5.
        // After that, with the switch off, 1,0,24 must still let the prompt through.
        assertNull("own package", changed(Intent.ACTION_PACKAGE_ADDED, app().getPackageName()));
        AppSettings.applyConfig(app(), new JSONObject().put("apk_clean", "0"));
        assertNull("config off", changed(Intent.ACTION_PACKAGE_REMOVED, GAME));
        AppSettings.applyConfig(app(), new JSONObject().put("apk_clean", "1,5,5"));
        assertNull("empty window", changed(Intent.ACTION_PACKAGE_REMOVED, GAME));
        AppSettings.setApkCleanSwitch(app(), false);
        AppSettings.applyConfig(app(), new JSONObject().put("apk_clean", "1,0,24"));
        assertNotNull("config on beats the switch", changed(Intent.ACTION_PACKAGE_REMOVED, GAME));
    }

    @Test
    @Config(shadows = Device.Apps.class)
    public void onAndroid5CleanStopsTheRunningAppsByPackage() throws Exception {
        // Registers GAME as a running app through the Device helpers, so the clean has a process
        // to stop.
        running(GAME, 1234, 2048);
        Intent prompt = installed();
        // Only the clean click runs at the Lollipop API level; afterwards Device.Apps.KILLED must
        // list GAME and nothing else.
        onApi(Build.VERSION_CODES.LOLLIPOP, () -> {
            Robolectric.buildActivity(OutCleanActivity.class, prompt).setup();
            return ShadowDialog.getLatestDialog().findViewById(R.id.tv_clean).performClick();
        });
        assertEquals(Collections.singletonList(GAME), Device.Apps.KILLED);
    }

    /** Installs GAME, labelled "Game", as the system does; the prompt the app opened, or null. */
    private static Intent installed() throws InterruptedException {
        install(GAME, "Game");
        return changed(Intent.ACTION_PACKAGE_ADDED, GAME);
    }

    /**
     * Every package broadcast must first start SecuritySupportService; the returned intent, when
     * there is one, must target OutCleanActivity.
     */
    private static Intent changed(String action, String pkg) throws InterruptedException {
        broadcast(new Intent(action, Uri.parse("package:" + pkg)));
        assertEquals(SecuritySupportService.class.getName(),
                shadowOf(app()).getNextStartedService().getComponent().getClassName());
        Intent prompt = started(1000);
        assertTrue(prompt == null || OutCleanActivity.class.getName().equals(prompt.getComponent().getClassName()));
        return prompt;
    }
}
