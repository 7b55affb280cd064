/*
 * Runs ConfigServer against a temp file and points AppSettings at its address.
 * SdkInitializer.start then runs as a process start would. The first test checks that the country,
 * the feature rows, one info report and the server hour all follow the server. The second serves a
 * non-JSON body and checks that the defaults stay, then that a later start picks up the config.
 * Before and after each test the library state is reset; after each one the server is also stopped
 * and the file deleted.
 */
package com.melrinor.clean.ggcl.internal.remote;

import static com.brisarel.cherish.almighty.clean.common.Device.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.brisarel.cherish.almighty.clean.R;
import com.brisarel.cherish.almighty.clean.more.SettingActivity;
import com.melrinor.clean.ggcl.LibState;
import com.melrinor.clean.ggcl.external.config.SdkInitializer;
import com.melrinor.clean.ggcl.external.logging.AppSettings;
import com.melrinor.clean.ggcl.internal.bean.LocationInfoBean;

import configserver.ConfigServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

/** The stand-in config server on a free port of this machine, the setting pointing at it. */
@RunWith(RobolectricTestRunner.class)
public class ConfigServerTest {
    /**
     * Shortcut 0 must hide its row and 2 must show the others; DE is the country expected once the
     * config is loaded.
     */
    private static final String CONFIG = "{\"country\": \"DE\", \"lock_screen\": \"2\", \"unlock_clean\": \"2\","
            + " \"apk_clean\": \"2\", \"shortcut\": \"0\", \"notification\": \"2\"}";

    private final Application app = RuntimeEnvironment.getApplication();
    private File config;
    private ConfigServer server;

    @Before
    public void start() throws Exception {
        LibState.fresh();
        config = File.createTempFile("config", ".json");
        // Port 0 lets the server choose its port; getPort() supplies the real one for the address
        // setting.
        server = new ConfigServer(0, config);
        server.start();
        AppSettings.setServerAddress(app, "http://localhost:" + server.getPort());
    }

    @After
    public void stop() throws Exception {
        server.stop();
        config.delete();
        LibState.fresh();
    }

    private String country() {
        return new LocationInfoBean(app).getLocation();
    }

    private static int rowVisibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void configAndTimeComeFromTheServerAndTheReportArrives() throws Exception {
        Files.write(config.toPath(), CONFIG.getBytes("UTF-8"));
        // Before any fetch, the location reads as empty.
        assertEquals("", country());
        // The next start of the app's process.
        SdkInitializer.start(app);
        runUntil(() -> "DE".equals(country()));
        // One start must produce exactly one report.
        runUntil(() -> server.getReports().size() == 1);
        JSONObject report = new JSONObject(server.getReports().get(0));
        assertEquals(app.getPackageName(), report.getString("package"));
        assertEquals("App", report.getString("app"));
        assertTrue(report.has("version"));

        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        assertEquals(View.GONE, rowVisibility(settings, R.id.rl_short_cut_on_off));
        assertEquals(View.VISIBLE, rowVisibility(settings, R.id.rl_unlock_on_off));

        final TimeSyncer syncer = TimeSyncer.getInstance(app);
        final int local = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // With no offset set, the server hour equals the local hour of day.
        assertEquals(local, syncer.getServerTime());
        // Five hours in milliseconds; for example, local hour 21 must become (21 + 5) % 24 = 2
        // after the sync.
        server.setClockOffset(5 * 60 * 60 * 1000L);
        syncer.syncTime();
        runUntil(() -> syncer.getServerTime() == (local + 5) % 24);
    }

    @Test
    public void unreadableConfigKeepsTheDefaultsAndTheNextStartFetchesAgain() throws Exception {
        Files.write(config.toPath(), "<html>busy</html>".getBytes("UTF-8"));
        SdkInitializer.start(app);
        // The test waits for a ConfigLoader log entry rather than a value, since the bad body
        // should change nothing.
        runUntil(() -> !ShadowLog.getLogsForTag("ConfigLoader").isEmpty());
        assertEquals("", country());
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        // With the defaults the shortcut row stays visible; the served config would hide it.
        assertEquals(View.VISIBLE, rowVisibility(settings, R.id.rl_short_cut_on_off));

        Files.write(config.toPath(), CONFIG.getBytes("UTF-8"));
        // Each SdkInitializer.start fetches again, so the now valid file is read.
        SdkInitializer.start(app);
        runUntil(() -> "DE".equals(country()));
        // The second start stores CONFIG's shortcut code 0.
        assertEquals("0", AppSettings.getShortcutCode(app));
    }
}
