/*
 * Checks that MainActivity pools the out-of-app ad only after the out_app_ad config is on, and
 * that a used ad is replaced by a new one. Usage stats are seeded so that this app is in front now
 * and another app takes over 3 s later. LibState.fresh runs before and after each test, so pools
 * and singletons from other tests do not carry over.
 */
package com.melrinor.clean.ggcl.internal.otherapp;

import static com.brisarel.cherish.almighty.clean.common.Device.idle;
import static com.brisarel.cherish.almighty.clean.common.Device.runUntil;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.view.ViewGroup;

import com.brisarel.cherish.almighty.clean.R;
import com.brisarel.cherish.almighty.clean.main.MainActivity;
import com.melrinor.clean.ggcl.LibState;
import com.melrinor.clean.ggcl.external.logging.AppSettings;
import com.melrinor.clean.ggcl.internal.advert.base.AdSource;
import com.melrinor.clean.ggcl.internal.scheduler.RequestManager;
import com.melrinor.clean.ggcl.internal.service.AdCacheService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

/** The out-of-app interstitial (position 2003) that MainActivity starts when its config flag is on. */
@RunWith(RobolectricTestRunner.class)
public class ForegroundAppMonitorTest {
    private static final int OUT_APP = 2003;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void fresh() throws Exception {
        LibState.fresh();
    }

    /** The user is in this app now and moves into another app 3 s later. */
    private void userMovesToAnotherApp() {
        // Times are relative to now. This app is last used at now, after first appearing 5000 ms
        // earlier. The other app appears and is last used at now plus 3000 ms. Both records run
        // until now plus 60000 ms.
        long now = System.currentTimeMillis();
        UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usage).addUsageStats(UsageStatsManager.INTERVAL_DAILY, UsageStatsBuilder.newBuilder()
                .setPackageName(app.getPackageName()).setFirstTimeStamp(now - 5000)
                .setLastTimeStamp(now + 60000).setLastTimeUsed(now).build());
        shadowOf(usage).addUsageStats(UsageStatsManager.INTERVAL_DAILY, UsageStatsBuilder.newBuilder()
                .setPackageName("com.example.other").setFirstTimeStamp(now + 3000)
                .setLastTimeStamp(now + 60000).setLastTimeUsed(now + 3000).build());
    }

    @Test
    public void offByDefaultAndShownWhenTheUserMovesToAnotherAppOnceTheConfigTurnsItOn() throws Exception {
        final ViewGroup homeAd = Robolectric.setupActivity(MainActivity.class).findViewById(R.id.advertisement);
        // First launch with the default config: after the home ad arrives, 500 ms of real time and
        // 500 ms of looper time pass, giving late work the chance to pool OUT_APP before the
        // check.
        runUntil(() -> homeAd.getChildCount() == 1);
        Thread.sleep(500);
        idle(500);
        final RequestManager loader = AdCacheService.getAdLoader();
        assertNull("not monitoring", loader.getPendingItem(OUT_APP));

        // The config change is followed by a new MainActivity, and only after that is OUT_APP
        // awaited.
        AppSettings.applyConfig(app, new JSONObject().put("out_app_ad", true));
        userMovesToAnotherApp();
        Robolectric.setupActivity(MainActivity.class);
        runUntil(() -> loader.getPendingItem(OUT_APP) != null);
        final AdSource first = loader.getPendingItem(OUT_APP);
        // Shown, closed, and the next one loaded.
        runUntil(() -> loader.getPendingItem(OUT_APP) != first
                && loader.getPendingItem(OUT_APP) != null);
    }
}
