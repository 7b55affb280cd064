package com.brisarel.cherish.almighty.clean.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.brisarel.cherish.almighty.clean.R;
import com.melrinor.clean.ggcl.internal.advert.base.AdSource;
import com.melrinor.clean.ggcl.internal.service.AdCacheService;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;
import org.robolectric.util.ReflectionHelpers;

/**
 * The device side of the tests: storage files, installed and running apps, a clock that lets the
 * app's threads, services and main looper run, the screens the app starts and the ads it pools.
 */
public class Device {
    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** ActivityManager with per-process memory and a record of every stopped package. */
    @Implements(ActivityManager.class)
    public static class Apps extends ShadowActivityManager {
        public static final List<String> KILLED = new ArrayList<>();
        static final Map<Integer, Integer> PSS_KB = new HashMap<>();

        @Implementation
        protected void killBackgroundProcesses(String packageName) {
            synchronized (KILLED) {
                KILLED.add(packageName);
            }
        }

        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                Integer kb = PSS_KB.get(pids[i]);
                infos[i].otherPss = kb == null ? 0 : kb;
            }
            return infos;
        }
    }

    /**
     * A worker thread's SystemClock.sleep waits as on a device (Robolectric's moves the clock on
     * at once, so the screens' 200 ms polls would run out their 15 s limits in no time).
     */
    @Implements(SystemClock.class)
    public static class Sleep extends ShadowPausedSystemClock {
        @Implementation
        protected static void sleep(long millis) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
                return;
            }
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** A 4 GB device with 1 GB free, running these apps: package, pid and PSS in kB for each. */
    public static void running(Object... apps) {
        List<ActivityManager.RunningAppProcessInfo> list = new ArrayList<>();
        Apps.PSS_KB.clear();
        Apps.KILLED.clear();
        for (int i = 0; i < apps.length; i += 3) {
            String pkg = (String) apps[i];
            list.add(new ActivityManager.RunningAppProcessInfo(pkg, (Integer) apps[i + 1], new String[]{pkg}));
            Apps.PSS_KB.put((Integer) apps[i + 1], (Integer) apps[i + 2]);
        }
        ShadowActivityManager am = shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE));
        am.setProcesses(list);
        fourGigabytesOneFree(am);
    }

    private static void fourGigabytesOneFree(ShadowActivityManager am) {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4L << 30;
        memory.availMem = 1L << 30;
        am.setMemoryInfo(memory);
    }

    /**
     * A phone's memory and storage figures (Robolectric's are zero), and SecuritySupportService
     * created as at the phone's start.
     */
    public static ServiceController<SecuritySupportService> supportService() {
        fourGigabytesOneFree(shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)));
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 18, 1 << 18);
        return Robolectric.buildService(SecuritySupportService.class).create();
    }

    /**
     * Around each test: what the test sets up first, then supportService(); destroyed after the
     * test.
     */
    public static class RunningSupportService extends ExternalResource {
        private final Runnable first;
        private ServiceController<SecuritySupportService> service;

        public RunningSupportService() {
            this(() -> { });
        }

        public RunningSupportService(Runnable first) {
            this.first = first;
        }

        @Override
        protected void before() {
            first.run();
            service = supportService();
        }

        @Override
        protected void after() {
            service.destroy();
        }
    }

    /** Installs an app as the system does; label may be null. */
    public static void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    /** The app the user is in now, as usage access reports it. */
    public static void foreground(String pkg) {
        long now = System.currentTimeMillis();
        UsageStatsManager usm = (UsageStatsManager) app().getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usm).addUsageStats(UsageStatsManager.INTERVAL_DAILY, UsageStatsBuilder.newBuilder()
                .setPackageName(pkg).setFirstTimeStamp(now - 5000).setLastTimeStamp(now).setLastTimeUsed(now).build());
    }

    /** Runs action as a device at that API level would. */
    public static void onApi(int level, Callable<?> action) throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", level);
        try {
            action.call();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    /** Mounts the external storage and writes a file of that many bytes under it. */
    public static File file(String path, int bytes) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    /** Creates the started services and runs the main looper until the condition holds (10 s). */
    public static void runUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            Intent next;
            while ((next = shadowOf(app()).getNextStartedService()) != null) {
                Class<? extends Service> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Service.class);
                if (!SERVICES.containsKey(cls)) {
                    SERVICES.put(cls, Robolectric.buildService(cls, next).create().startCommand(0, 1).get());
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        if (!done.call()) {
            throw new AssertionError("timed out");
        }
    }

    private static final Map<Class<?>, Service> SERVICES = new HashMap<>();

    /**
     * Stops the services a test started and drops the event bus with its subscribers (screens
     * register without unregistering), so the next test's app starts with its own.
     */
    public static void reset() throws Exception {
        for (Service service : SERVICES.values()) {
            service.onDestroy();
        }
        SERVICES.clear();
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Runs the main looper for ms of device time, frame by frame (as animations need); 0: what is due now. */
    public static void idle(long ms) {
        long t = 0;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, ms - t)));
        } while ((t += 16) < ms);
    }

    /** Sends a broadcast as the system would and delivers it. */
    public static void broadcast(Intent intent) {
        app().sendBroadcast(intent);
        idle(0);
    }

    /** Sends action as the system would; what the app started within ms (fake time). */
    public static Intent after(String action, long ms) throws InterruptedException {
        app().sendBroadcast(new Intent(action));
        idle(ms);
        return started(0);
    }

    /** The next activity the app started, or null; waits up to ms of real time for other threads. */
    public static Intent started(long ms) throws InterruptedException {
        long end = System.nanoTime() + ms * 1000000L;
        Intent next;
        while ((next = shadowOf(app()).getNextStartedActivity()) == null && System.nanoTime() < end) {
            Thread.sleep(20);
            idle(50);
        }
        return next;
    }

    /** The next intent the app started (waiting up to 3 s for other threads), which must be for cls. */
    public static Intent started(Class<?> cls) throws InterruptedException {
        Intent intent = started(3000);
        assertNotNull("nothing started, expected " + cls.getSimpleName(), intent);
        assertEquals(cls.getName(), name(intent));
        return intent;
    }

    /** The next activity the app started, which must be cls, brought on screen. */
    public static <T extends Activity> T next(Class<T> cls) throws InterruptedException {
        return Robolectric.buildActivity(cls, started(cls)).setup().get();
    }

    /** Asserts the next started activity is cls, from "from" (not created: PBActivity spins here). */
    public static void landsOn(Class<?> cls, String from) throws InterruptedException {
        assertEquals(from, started(cls).getStringExtra("from"));
    }

    /** Forgets what the app started so far. */
    public static void drain() {
        shadowOf(app()).clearNextStartedActivities();
    }

    /** The class name of the started activity, or null. */
    public static String name(Intent started) {
        return started == null ? null : started.getComponent().getClassName();
    }

    /** Creates the next service the app started, which must be cls. */
    public static <T extends Service> ServiceController<T> service(Class<T> cls) {
        Intent next = shadowOf(app()).getNextStartedService();
        assertEquals(cls.getName(), name(next));
        ServiceController<T> c = Robolectric.buildService(cls, next).create().startCommand(0, 1);
        idle(0);
        return c;
    }

    /** Taps a PIN on a NumberPasswordView keypad. */
    public static void type(Activity activity, String pin) {
        int[] keys = {R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4, R.id.key_5,
                R.id.key_6, R.id.key_7, R.id.key_8, R.id.key_9};
        View pad = activity.findViewById(R.id.cv_password);
        for (char c : pin.toCharArray()) {
            pad.findViewById(keys[c - '0']).performClick();
        }
    }

    /** Loads the ad position as the screens do and waits until the library has pooled an ad. */
    private static void pool(int pos) throws InterruptedException {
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
