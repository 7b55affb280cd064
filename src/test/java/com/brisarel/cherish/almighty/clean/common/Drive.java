package com.brisarel.cherish.almighty.clean.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.melrinor.clean.ggcl.internal.advert.base.AdSource;
import com.melrinor.clean.ggcl.internal.service.AdCacheService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Test helper: follows the screens the app starts, runs the device clock and waits for the ads
 * that the library loads on its own thread.
 */
public final class Drive {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper for ms of device time, frame by frame (as animations need). */
    public static void idle(long ms) {
        for (long t = 0; t < ms; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, ms - t)));
        }
    }

    /** The next intent the app started, which must be for cls. */
    public static Intent started(Class<?> cls) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("nothing started, expected " + cls.getSimpleName(), intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The next activity the app started, which must be cls, brought on screen. */
    public static <T extends Activity> T next(Class<T> cls) {
        return Robolectric.buildActivity(cls, started(cls)).setup().get();
    }

    /** Loads the ad position as the screens do and waits until the library has pooled an ad. */
    public static void pool(int pos) throws InterruptedException {
        AdCacheService.loadAd(pos);
        for (int i = 0; i < 300 && AdCacheService.getAdLoader().getPendingItem(pos) == null; i++) {
            Thread.sleep(10);
            idle(10);
        }
        assertNotNull("no ad pooled for " + pos, AdCacheService.getAdLoader().getPendingItem(pos));
    }

    /** Whether the action showed the ad pooled for pos (the pool no longer offers it). */
    public static boolean shows(int pos, Runnable action) throws InterruptedException {
        pool(pos);
        AdSource pooled = AdCacheService.getAdLoader().getPendingItem(pos);
        action.run();
        idle(100);
        return AdCacheService.getAdLoader().getPendingItem(pos) != pooled;
    }
}
