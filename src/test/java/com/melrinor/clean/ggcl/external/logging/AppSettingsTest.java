package com.melrinor.clean.ggcl.external.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;

import com.brisarel.cherish.almighty.clean.R;
import com.brisarel.cherish.almighty.clean.common.QuickCleanActivity;
import com.brisarel.cherish.almighty.clean.common.SecuritySupportService;
import com.brisarel.cherish.almighty.clean.lock.UnLockCleanActivity;
import com.brisarel.cherish.almighty.clean.main.StartupActivity;
import com.brisarel.cherish.almighty.clean.more.SettingActivity;
import com.melrinor.clean.ggcl.LibState;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void fresh() throws Exception {
        LibState.fresh();
    }

    @Test
    public void settingsSwitchesAndConfigCodesReadTheSameUnderBothNames() throws Exception {
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        assertFalse(AppSettings.isScreenOnLockEnabled(app));
        settings.findViewById(R.id.img_off_on).performClick();
        assertTrue(AppSettings.isScreenOnLockEnabled(app));
        assertTrue(AppSettings.isUnlockCleanEnabled(app));
        settings.findViewById(R.id.img_unlock_off_on).performClick();
        assertFalse(AppSettings.isUnlockCleanEnabled(app));

        AppSettings.applyConfig(app, new JSONObject().put("lock_screen", "1,8,20").put("unlock_clean", "0"));
        assertEquals("1,8,20", AppSettings.getAccountId(app));
        assertEquals("1,8,20", AppSettings.getScreenOnLockConfig(app));
        assertEquals("0", AppSettings.getPushToken(app));
        assertEquals("0", AppSettings.getUnlockCleanConfig(app));
    }

    /** LockMonitor opens the unlock clean at an unlock, judged by the times stored under the other names. */
    @Test
    public void unlockTimesGateTheUnlockClean() throws Exception {
        ServiceController<SecuritySupportService> service =
                Robolectric.buildService(SecuritySupportService.class).create();

        // First unlock: the unlock clean opens (tip duration 0: the screen, not the tip).
        assertEquals(UnLockCleanActivity.class.getName(), unlock().getComponent().getClassName());
        // At once again: the previous unlock (getLockTime) is less than the interval ago.
        assertNull(unlock());

        // With no interval it opens again; once shown (UnLockCleanActivity stores the time with
        // setLastShownTime and setCacheDuration, LockMonitor reads getLastShowTime) it holds back.
        AppSettings.applyConfig(app, new JSONObject().put("unlock_interval", 0));
        Intent open = unlock();
        assertEquals(UnLockCleanActivity.class.getName(), open.getComponent().getClassName());
        Robolectric.buildActivity(UnLockCleanActivity.class, open).create();
        assertNull(unlock());
        service.destroy();
    }

    @Test
    public void shortcutCodeOnePinsTheQuickCleanShortcutAndZeroRemovesIt() throws Exception {
        ShortcutManager shortcuts = app.getSystemService(ShortcutManager.class);
        AppSettings.applyConfig(app, new JSONObject().put("shortcut", "1"));
        Robolectric.setupActivity(StartupActivity.class);
        assertTrue(AppSettings.isShortcutCreated(app));
        List<ShortcutInfo> pinned = shortcuts.getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals(QuickCleanActivity.class.getName(), pinned.get(0).getIntent().getComponent().getClassName());

        AppSettings.applyConfig(app, new JSONObject().put("shortcut", "0"));
        Robolectric.setupActivity(StartupActivity.class);
        assertFalse(AppSettings.isShortcutCreated(app));
    }

    private Intent unlock() {
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what was started before
        }
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return shadowOf(app).getNextStartedActivity();
    }
}
