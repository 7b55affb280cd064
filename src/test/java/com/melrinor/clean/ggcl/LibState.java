package com.melrinor.clean.ggcl;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.SparseArray;

import com.brisarel.cherish.almighty.clean.lock.LockMonitor;
import com.melrinor.clean.ggcl.internal.advert.base.AdSource;
import com.melrinor.clean.ggcl.internal.otherapp.ForegroundAppMonitor;
import com.melrinor.clean.ggcl.internal.remote.ConfigLoader;
import com.melrinor.clean.ggcl.internal.remote.InfoReporter;
import com.melrinor.clean.ggcl.internal.remote.TimeSyncer;
import com.melrinor.clean.ggcl.internal.scheduler.ItemPool;
import com.melrinor.clean.ggcl.internal.scheduler.RequestManager;
import com.melrinor.clean.ggcl.internal.service.AdCacheService;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Timer;
import java.util.function.BooleanSupplier;

/**
 * Each Robolectric test is a new start of the app, but the library's process-wide state (the
 * shared RequestManager and ad pool, the singletons holding the old Application) outlives it in
 * the test JVM. fresh() clears it as a new process would have it; waitFor lets the library's
 * background threads and the main looper run.
 */
public final class LibState {

    public static void fresh() throws Exception {
        Object monitor = get(ForegroundAppMonitor.class, null, "instance");
        if (monitor != null && get(ForegroundAppMonitor.class, monitor, "timer") != null) {
            ((Timer) get(ForegroundAppMonitor.class, monitor, "timer")).cancel();
        }
        set(AdCacheService.class, "requestManager", null);
        ((SparseArray<?>) get(AdCacheService.class, null, "containers")).clear();
        set(RequestManager.class, "itemPool", new ItemPool());
        for (String name : new String[] {"finishCallbacks", "closeCallbacks", "releaseCallbacks"}) {
            ((SparseArray<?>) get(RequestManager.class, null, name)).clear();
        }
        ((List<?>) get(AdSource.class, null, "loadedSources")).clear();
        for (Class<?> c : new Class<?>[] {ConfigLoader.class, InfoReporter.class, TimeSyncer.class,
                ForegroundAppMonitor.class}) {
            set(c, "instance", null);
        }
        set(LockMonitor.class, "sInstance", null);
    }

    /** Runs the main looper (10 ms of its clock a step) until the condition holds, up to 10 s. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(10);
        }
    }

    /** Lets background work that should change nothing run for a while. */
    public static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    private static Object get(Class<?> c, Object target, String name) throws Exception {
        Field field = c.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    private static void set(Class<?> c, String name, Object value) throws Exception {
        Field field = c.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
