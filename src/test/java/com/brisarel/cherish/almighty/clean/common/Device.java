package com.brisarel.cherish.almighty.clean.common;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Debug;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;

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
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The device side of the tests: storage files, installed and running apps, and a clock that lets
 * the app's threads, services and main looper run.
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
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4L << 30;
        memory.availMem = 1L << 30;
        am.setMemoryInfo(memory);
    }

    public static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app().getPackageManager()).installPackage(info);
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

    /** Builds and shows the activity that the app started last. */
    public static <T extends Activity> T next(Class<T> cls) {
        Intent intent;
        do {
            intent = shadowOf(app()).getNextStartedActivity();
            if (intent == null) {
                throw new AssertionError(cls.getSimpleName() + " was not started");
            }
        } while (intent.getComponent() == null || !cls.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
