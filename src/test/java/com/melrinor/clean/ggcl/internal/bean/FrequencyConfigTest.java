package com.melrinor.clean.ggcl.internal.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.brisarel.cherish.almighty.clean.common.SecuritySupportService;
import com.brisarel.cherish.almighty.clean.lock.LockScreenActivity;
import com.melrinor.clean.ggcl.LibState;
import com.melrinor.clean.ggcl.external.logging.AppSettings;
import com.melrinor.clean.ggcl.internal.remote.TimeSyncer;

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
import java.util.Calendar;

/** The lock screen feature code, as LockMonitor applies it when the screen comes on. */
@RunWith(RobolectricTestRunner.class)
public class FrequencyConfigTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<SecuritySupportService> service;

    @Before
    public void start() throws Exception {
        LibState.fresh();
        // LockMonitor acts on devices with a secure lock.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
        service = Robolectric.buildService(SecuritySupportService.class).create();
    }

    @After
    public void stop() throws Exception {
        service.destroy();
        LibState.fresh();
    }

    private boolean lockScreenAtScreenOn(String code) throws Exception {
        AppSettings.applyConfig(app, new JSONObject().put("lock_screen", code));
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what was started before
        }
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(app).getNextStartedActivity();
        return next != null && LockScreenActivity.class.getName().equals(next.getComponent().getClassName());
    }

    @Test
    public void modeZeroIsOffAndOtherModesLeaveItToTheSwitch() throws Exception {
        AppSettings.setLockSwitch(app, true);
        assertFalse(lockScreenAtScreenOn("0"));
        assertTrue(lockScreenAtScreenOn("2"));
        // empty or unreadable: mode 2
        assertTrue(lockScreenAtScreenOn(""));
        assertTrue(lockScreenAtScreenOn("on,8,20"));
        AppSettings.setLockSwitch(app, false);
        assertFalse(lockScreenAtScreenOn("2"));
        assertFalse(lockScreenAtScreenOn("on,8,20"));
    }

    @Test
    public void modeOneIsOnWithinTheHoursOfTheServerClock() throws Exception {
        AppSettings.setLockSwitch(app, false);
        // No server address: the server hour is the local hour.
        int h = TimeSyncer.getInstance(app).getServerTime();
        assertEquals(Calendar.getInstance().get(Calendar.HOUR_OF_DAY), h);
        assertTrue(lockScreenAtScreenOn("1," + h + "," + (h + 1) % 24));
        assertFalse(lockScreenAtScreenOn("1," + (h + 1) % 24 + "," + (h + 2) % 24));
        // from > to wraps past midnight
        assertTrue(lockScreenAtScreenOn("1," + (h + 1) % 24 + "," + h));
        assertFalse(lockScreenAtScreenOn("1," + (h + 2) % 24 + "," + (h + 23) % 24));
    }
}
