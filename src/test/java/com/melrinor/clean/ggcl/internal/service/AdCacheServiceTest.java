/*
 * Tests AdCacheService's static API over the shared RequestManager from getAdLoader. It covers
 * native ads on the home and result screens, and interstitials that loadAd pools, requestAd shows
 * and destroyAd drops. LibState.fresh runs before and after each test, so the pool starts empty.
 * requestAd returns false with nothing pooled and true once it has an ad to show; its close
 * callback may be null.
 */
package com.melrinor.clean.ggcl.internal.service;

import static com.brisarel.cherish.almighty.clean.common.Device.idle;
import static com.brisarel.cherish.almighty.clean.common.Device.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.brisarel.cherish.almighty.clean.R;
import com.brisarel.cherish.almighty.clean.boost.PBFinishActivity;
import com.brisarel.cherish.almighty.clean.main.MainActivity;
import com.melrinor.clean.ggcl.LibState;
import com.melrinor.clean.ggcl.internal.advert.base.AdSource;
import com.melrinor.clean.ggcl.internal.scheduler.RequestManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdCacheServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void fresh() throws Exception {
        LibState.fresh();
    }

    /**
     * An ad counts as shown only when its title view exists and isShown() is true, meaning it and
     * all its ancestors are visible.
     */
    private static boolean showsAd(Activity activity) {
        View title = activity.findViewById(R.id.ggcl_ad_title);
        return title != null && title.isShown();
    }

    @Test
    public void homeAndResultScreensShowAnAd() throws Exception {
        final Activity home = Robolectric.setupActivity(MainActivity.class);
        final ViewGroup container = home.findViewById(R.id.advertisement);
        runUntil(() -> showsAd(home));
        // MainActivity shows the ad again every 3 s: that changes nothing.
        View shown = container.getChildAt(0);
        // Ten seconds of looper time span several 3 s refreshes; afterwards the same child must
        // still be the only one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(1, container.getChildCount());
        assertSame(shown, container.getChildAt(0));
        final Activity result = Robolectric.setupActivity(PBFinishActivity.class);
        runUntil(() -> showsAd(result));
    }

    @Test
    public void interstitialRequestsPoolAndDestroy() throws Exception {
        final RequestManager loader = AdCacheService.getAdLoader();
        // With an empty pool, requestAd returns false.
        assertFalse("nothing pooled", AdCacheService.requestAd(16, app, null));

        // 11 and 16 share their ad units: the ad loaded for 11 serves 16 (BaseFinishActivity's
        // exit ad), and its close reaches 16's callback.
        AdCacheService.loadAd(11);
        runUntil(() -> loader.getPendingItem(11) != null);
        AdSource first = loader.getPendingItem(11);
        // A second loadAd while the ad waits unshown; the check comes after 500 ms of real time
        // and 500 ms of looper time.
        AdCacheService.loadAd(11);
        Thread.sleep(500);
        idle(500);
        assertSame("an unshown pooled ad is not loaded again", first, loader.getPendingItem(11));

        AdCacheService.destroyAd(11);
        // destroyAd empties the position at once, so the next loadAd must pool a new object.
        assertNull(loader.getPendingItem(11));
        AdCacheService.loadAd(11);
        runUntil(() -> loader.getPendingItem(11) != null);
        assertNotSame(first, loader.getPendingItem(11));

        final boolean[] closed = new boolean[1];
        // requestAd takes the pooled ad and returns true; the callback runs when the ad is closed.
        assertTrue(AdCacheService.requestAd(16, app, () -> closed[0] = true));
        runUntil(() -> closed[0]);
        assertNull("a shown interstitial leaves the pool", loader.getPendingItem(16));

        // A null callback (AppManageActivity) is allowed.
        AdCacheService.loadAd(15);
        runUntil(() -> loader.getPendingItem(15) != null);
        // With a null callback, requestAd still returns true and the position empties once the ad
        // is shown.
        assertTrue(AdCacheService.requestAd(15, app, null));
        runUntil(() -> loader.getPendingItem(15) == null);
    }
}
