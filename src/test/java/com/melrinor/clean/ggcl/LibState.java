/*
 * Resets static fields of library classes by reflection, so each Robolectric test starts with none
 * of the last test's pools, callbacks or singletons. fresh() runs before and after the tests that
 * touch the library. It cancels the foreground monitor's timer before nulling the monitor, so a
 * running timer is stopped and not just dropped. Shared containers are cleared in place, the
 * request pool is replaced, and singletons are set to null. get() reads static or instance fields
 * of any access; set() writes only static fields.
 */
package com.melrinor.clean.ggcl;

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
import java.util.List;
import java.util.Timer;

/**
 * Each Robolectric test is a new start of the app, but the library's process-wide state (the
 * shared RequestManager and ad pool, the singletons holding the old Application) outlives it in
 * the test JVM. fresh() clears it as a new process would have it.
 */
public final class LibState {

    public static void fresh() throws Exception {
        // The monitor, or its timer, is absent when no earlier test started monitoring, so both
        // are checked before cancel().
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

    /**
     * target is null for a static field and the owning object for an instance field.
     */
    private static Object get(Class<?> c, Object target, String name) throws Exception {
        Field field = c.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    private static void set(Class<?> c, String name, Object value) throws Exception {
        Field field = c.getDeclaredField(name);
        field.setAccessible(true);
        // The null target makes this a write to the static field.
        field.set(null, value);
    }
}
