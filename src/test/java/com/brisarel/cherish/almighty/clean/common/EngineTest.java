/*
 * Runs SecurityLocalService's storage scan and records, through a Listener on the default
 * EventBus, every found item and finished part in arrival order. startEngine installs a package,
 * creates the service and waits for its cacheReady flag before any test posts a ScanRequestEvent;
 * reset destroys the service and drops the bus so the next test starts fresh. scan posts a request
 * plus a ScanDoneEvent and waits until part 5 is reported, which the tests treat as the scan's
 * end.
 */
package com.brisarel.cherish.almighty.clean.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.brisarel.cherish.almighty.clean.common.model.ScanPartDoneEvent;
import com.brisarel.cherish.almighty.clean.common.model.JunkItemHolder;
import com.brisarel.cherish.almighty.clean.junk.model.ScanDoneEvent;
import com.brisarel.cherish.almighty.clean.junk.model.ScanRequestEvent;
import com.brisarel.cherish.almighty.clean.junk.model.StopScanEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** SecurityLocalService's storage scan, watched the way the junk screen listens to it. */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {
    /**
     * Handlers are synchronized because items may arrive from the scan's thread while the test
     * thread reads heard(); each item is kept as its type and name.
     */
    public static class Listener {
        final List<String> heard = new ArrayList<>();
        boolean stopAtFirstItem;

        @Subscribe
        public synchronized void onEvent(JunkItemHolder holder) {
            heard.add(holder.getItem().type + " " + holder.getItem().name);
            // The flag is cleared before posting, so only the first item sends a StopScanEvent
            // even if more arrive.
            if (stopAtFirstItem) {
                stopAtFirstItem = false;
                EventBus.getDefault().post(new StopScanEvent());
            }
        }

        @Subscribe
        public synchronized void onEvent(ScanPartDoneEvent event) {
            heard.add("part " + event.getValue());
        }

        synchronized String heard() {
            return heard.toString();
        }
    }

    private final Listener listener = new Listener();
    private SecurityLocalService service;

    @Before
    public void startEngine() throws Exception {
        Device.install("com.example.news", null);
        service = Robolectric.buildService(SecurityLocalService.class).create().get();
        EventBus.getDefault().register(listener);
        // runUntil also creates services the app starts and runs the main looper, for at most 10
        // s.
        Device.runUntil(() -> service.cacheReady);
    }

    @After
    public void reset() throws Exception {
        service.onDestroy();
        Device.reset();
    }

    /** A request and the screen's ScanDoneEvent once the engine is ready, as JCActivity sends them. */
    private void scan() throws Exception {
        EventBus.getDefault().post(new ScanRequestEvent());
        EventBus.getDefault().post(new ScanDoneEvent());
        Device.runUntil(() -> listener.heard().endsWith("part 5]"));
    }

    @Test
    public void stopScanEventEndsTheScanAndTheNextRequestScansAgain() throws Exception {
        Device.file("a.apk", 1);
        Device.file("b.apk", 1);
        listener.stopAtFirstItem = true;
        EventBus.getDefault().post(new ScanRequestEvent());
        // A fixed wait rather than runUntil, because a stopped scan never reports part 5.
        Thread.sleep(500);
        assertEquals(1, listener.heard.size() - 2); // parts 2 and 3, then one APK and no more
        listener.heard.clear();
        scan();
        assertEquals(6, listener.heard.size()); // parts 2 and 3, both APKs, parts 4 and 5
    }

    @Test
    public void aPackageRemovedWhileTheEngineRunsLeavesResidualFiles() throws Exception {
        Device.file("Android/data/com.example.news/cache/img", 10);
        scan();
        // The cache file of the installed package is reported with type 1, before part 2.
        assertEquals("[1 com.example.news, part 2, part 3, part 4, part 5]", listener.heard());
        listener.heard.clear();
        // The package is removed while the service lives, and idling the main looper delivers the
        // broadcast before the next scan.
        shadowOf(Device.app().getPackageManager()).deletePackage("com.example.news");
        Device.app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.news")));
        shadowOf(Looper.getMainLooper()).idle();
        scan();
        // The same file now comes as type 5, between parts 2 and 3, which the test name calls
        // residual files.
        assertEquals("[part 2, 5 com.example.news, part 3, part 4, part 5]", listener.heard());
    }
}
