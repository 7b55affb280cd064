package com.brisarel.cherish.almighty.clean.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.brisarel.cherish.almighty.clean.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;

/** What the system does between the app's steps. */
public class Steps {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A phone's memory and storage figures (Robolectric's are zero). */
    public static void device() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4L << 30;
        memory.availMem = 1L << 30;
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 18, 1 << 18);
    }

    /** Runs the main looper for ms of (fake) time. */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Sends a broadcast as the system would and delivers it. */
    public static void broadcast(Intent intent) {
        app().sendBroadcast(intent);
        idle(0);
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

    /** Sends action as the system would; what the app started within ms (fake time). */
    public static Intent after(String action, long ms) throws InterruptedException {
        app().sendBroadcast(new Intent(action));
        idle(ms);
        return started(0);
    }

    /** Forgets what the app started so far. */
    public static void drain() {
        shadowOf(app()).clearNextStartedActivities();
    }

    /** The class name of the started activity, or null. */
    public static String name(Intent started) {
        return started == null ? null : started.getComponent().getClassName();
    }

    /** Asserts the next started activity is cls and starts it. */
    public static <T extends Activity> T open(Class<T> cls) throws InterruptedException {
        Intent next = started(3000);
        assertEquals(cls.getName(), name(next));
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** Asserts the next started activity is cls, from "from" (not created: PBActivity spins here). */
    public static void landsOn(Class<?> cls, String from) throws InterruptedException {
        Intent next = started(3000);
        assertEquals(cls.getName(), name(next));
        assertEquals(from, next.getStringExtra("from"));
    }

    /** Creates the next service the app started, which must be cls. */
    public static <T extends Service> ServiceController<T> service(Class<T> cls) {
        Intent next = shadowOf(app()).getNextStartedService();
        assertEquals(cls.getName(), name(next));
        ServiceController<T> c = Robolectric.buildService(cls, next).create().startCommand(0, 1);
        idle(0);
        return c;
    }

    /** Installs an app as the system does. */
    public static void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app().getPackageManager()).installPackage(info);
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
}
