/*
 * Starts the app the way a launcher tap would, follows the activities it goes on to start, then
 * reports what ends up on screen. The order matters: host memory and disk figures, and an optional
 * server setting, are put in place before any activity exists. Then the launch intent is resolved
 * and given extras from the command line. Each launch builds the activity and runs the main looper
 * in 100 ms steps, creating any services started along the way; the static RUNNING set makes each
 * service class be created once across all launches. Finally it prints the visible texts and
 * writes a PNG of the decor view.
 */
package com.brisarel.cherish.almighty.clean;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.brisarel.cherish.almighty.clean.common.Device;
import com.melrinor.clean.ggcl.external.config.SdkInitializer;
import com.melrinor.clean.ggcl.external.logging.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

/**
 * "Start the app" as a launcher tap would, with Robolectric as the device. Not a test: its name
 * matches none of surefire's default patterns, so it runs only when asked for:
 *
 *   mvn -q test -Dtest=StartApp [-Dstart.extras=k=v,k2=v2] [-Dstart.hops=6] [-Dstart.idleMs=5000]
 *       [-Dstart.qualifiers=w360dp-h640dp-xxhdpi] [-Dstart.screens=target/screens]
 *       [-Dstart.server=http://localhost:8099]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = Device.Sleep.class) // 1080 x 1920 px
public class StartApp {

    @Test
    public void start() throws Exception {
        // Overrides the @Config qualifiers before any activity is built, so resources and display
        // metrics follow the property.
        if (System.getProperty("start.qualifiers") != null) {
            RuntimeEnvironment.setQualifiers(System.getProperty("start.qualifiers"));
        }
        // Caps how many follow-on activity starts are followed. The idle time is spent in 100 ms
        // steps, so the 5000 ms default is 50 rounds per launch.
        int hops = Integer.getInteger("start.hops", 6);
        Duration idle = Duration.ofMillis(Long.getLong("start.idleMs", 5000L));
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        // Runs before any activity or library start, so the app reads host-like figures instead of
        // zeros.
        hostFigures(app);
        String server = System.getProperty("start.server");
        if (server != null) {
            // The config server's address is a stored setting: store it, then start the library
            // again as the next start of the app's process would.
            AppSettings.setServerAddress(app, server);
            // Started again only after the address is stored, so the new start reads it.
            SdkInitializer.start(app);
        }

        // The launcher's view: the activities with ACTION_MAIN + CATEGORY_LAUNCHER in the manifest.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // Printed for information; the first entry is used only when getLaunchIntentForPackage
        // gives nothing.
        List<ResolveInfo> launchers = pm.queryIntentActivities(main, 0);
        for (ResolveInfo ri : launchers) {
            System.out.println("launcher activity: " + ri.activityInfo.name);
        }
        Intent intent = pm.getLaunchIntentForPackage(app.getPackageName());
        if (intent == null && !launchers.isEmpty()) {
            // Fallback: an explicit intent to the first launcher activity, with the package
            // cleared because the component now names it, and NEW_TASK as a launcher start would
            // carry.
            intent = new Intent(main).setPackage(null)
                    .setClassName(app.getPackageName(), launchers.get(0).activityInfo.name)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        assertNotNull("no ACTION_MAIN/CATEGORY_LAUNCHER activity in the manifest", intent);
        String extras = System.getProperty("start.extras", "");
        // Parses "k=v,k2=v2" into string extras k→"v" and k2→"v2". Keys are trimmed but values are
        // not; a pair with no '=' or starting with '=' is skipped, so the empty default adds
        // nothing.
        for (String pair : extras.split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq).trim(), pair.substring(eq + 1));
            }
        }

        ActivityController<? extends Activity> controller = launch(intent, idle);
        // Each hop takes the next activity start the app recorded; the loop ends when none is
        // queued or the hop limit is reached.
        for (int hop = 1; hop <= hops; hop++) {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                break;
            }
            // An implicit intent is resolved here because launch() needs a class name. One that
            // resolves to another package, or to nothing, ends the walk, since only this app's
            // classes can be built.
            if (next.getComponent() == null) {
                ResolveInfo ri = pm.resolveActivity(next, 0);
                if (ri == null || !app.getPackageName().equals(ri.activityInfo.packageName)) {
                    System.out.println("hop " + hop + ": leaves the app: " + next);
                    break;
                }
                next.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
            }
            System.out.println("hop " + hop + ": app started " + next);
            // The previous activity goes to the back stack (or away, if it called finish()).
            Activity previous = controller.get();
            // The previous activity is paused and stopped before the next one is built, mirroring
            // a real switch; it is destroyed only if it called finish().
            controller.pause().stop();
            if (previous.isFinishing()) {
                controller.destroy();
            }
            controller = launch(next, idle);
        }

        Activity activity = controller.get();
        System.out.println("on screen: " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finishing)" : "")
                + ", title \"" + activity.getTitle() + "\""
                + (activity.getIntent().getExtras() != null
                        ? ", getIntent() extras " + activity.getIntent().getExtras() : ""));

        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        View decor = activity.getWindow().getDecorView();
        System.out.println("display " + dm.widthPixels + "x" + dm.heightPixels + " px, density "
                + dm.density + "; decor view laid out at " + decor.getWidth() + "x" + decor.getHeight());
        // Measures and lays out again at exactly the display size, because the decor's own size,
        // printed above, can differ. With the default qualifiers (360x640 dp at xxhdpi, density 3)
        // this is 1080x1920 px.
        decor.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, dm.widthPixels, dm.heightPixels);
        printTexts(decor);

        Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        // With NATIVE graphics mode the canvas draws real pixels, so the PNG shows the rendered
        // screen.
        decor.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("start.screens", "target/screens"));
        dir.mkdirs();
        // Named after the activity's simple class name, so a later run ending on the same activity
        // overwrites the file.
        File png = new File(dir, activity.getClass().getSimpleName() + ".png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath() + " (" + png.length() + " bytes)");
    }

    /** The device's memory and storage are this machine's: Robolectric reports zeros. */
    private static void hostFigures(Application app) throws Exception {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // Reads Linux /proc/meminfo, where a line such as "MemTotal: 16318480 kB" splits into the
        // label, the number and "kB"; the number is in kB, so 16318480 becomes 16710123520 bytes.
        // A missing file throws out of start().
        for (String line : Files.readAllLines(Paths.get("/proc/meminfo"))) {
            String[] parts = line.split("\\s+");
            if (parts[0].equals("MemTotal:")) {
                memory.totalMem = Long.parseLong(parts[1]) * 1024;
            } else if (parts[0].equals("MemAvailable:")) {
                memory.availMem = Long.parseLong(parts[1]) * 1024;
            }
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        File disk = new File(".").getAbsoluteFile();
        // StatFs figures are block counts, so the host disk's byte totals are divided by a
        // 4096-byte block size; for example, 512 GiB gives 134217728 blocks.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), (int) (disk.getTotalSpace() / 4096),
                (int) (disk.getFreeSpace() / 4096), (int) (disk.getUsableSpace() / 4096));
    }

    private static ActivityController<? extends Activity> launch(Intent intent, Duration idle)
            throws ClassNotFoundException {
        // Needs an explicit component; the class is loaded by name and must be an Activity, or
        // asSubclass throws ClassCastException.
        Class<? extends Activity> cls =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("starting " + intent
                + (intent.getExtras() != null ? " extras " + intent.getExtras() : ""));
        // setup() runs the activity through create, start, postCreate, resume and visible.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        // Each round first creates services started so far, then advances the main looper by 100
        // ms. Services started by delayed work are therefore created in the round after they are
        // requested.
        for (long ms = 0; ms < idle.toMillis(); ms += 100) {
            startServices();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return controller;
    }

    /** Creates the services that the app has started since the last call, once each. */
    private static void startServices() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        // Drains the queue of started-service intents; each must name its component explicitly.
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            String name = next.getComponent().getClassName();
            // A second start of an already created class is consumed without a second create. The
            // start id is the set's size, so the first service gets 1 and the second gets 2.
            if (RUNNING.add(name)) {
                System.out.println("service started: " + name);
                Robolectric.buildService(Class.forName(name).asSubclass(Service.class), next)
                        .create().startCommand(0, RUNNING.size());
            }
        }
    }

    /**
     * Static and never cleared, so it is shared by every launch() in the same run.
     */
    private static final Set<String> RUNNING = new HashSet<>();

    /**
     * Walks the view tree depth first and prints each TextView, subclasses included, that is
     * shown, has an on-screen rect and has non-empty text.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.isShown() && text.getGlobalVisibleRect(new Rect()) && text.getText().length() > 0) {
                String id = "";
                if (text.getId() != View.NO_ID) {
                    try {
                        // Ids that are not resource entries make getResourceEntryName throw
                        // Resources.NotFoundException, a RuntimeException, so the raw id is
                        // printed in hex instead.
                        id = text.getResources().getResourceEntryName(text.getId());
                    } catch (RuntimeException e) {
                        id = "#" + Integer.toHexString(text.getId());
                    }
                }
                System.out.println("  text " + text.getClass().getSimpleName()
                        + (id.isEmpty() ? "" : " @" + id) + ": \"" + text.getText() + "\"");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
