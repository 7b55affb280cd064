/*
 * End-to-end junk clean run on a fake device built in the setup method. It creates an installed
 * app's cache file, an APK in Download, data of an uninstalled package, an ad cache folder and a
 * running process. Then it opens the junk screen from the home screen and waits until the scan
 * finishes. The checks read the sticky-header adapter position by position, clean the checked
 * items, and follow CleaningJunkActivity to JCFinishActivity. Device.reset after each case clears
 * the fake device so runs do not leak into each other.
 */
package com.brisarel.cherish.almighty.clean.junk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.brisarel.cherish.almighty.clean.R;
import com.brisarel.cherish.almighty.clean.common.Device;
import com.brisarel.cherish.almighty.clean.main.MainActivity;
import com.melrinor.clean.ggcl.internal.advert.base.AdSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Device.Apps.class, Device.Sleep.class})
public class JunkCleanTest {
    // Each field holds what its group should delete: the cache folder, the APK file itself, the
    // whole package folder under Android/data (two levels up), and the adcache folder.
    private File cache, apk, residual, ad;
    private MainActivity main;
    private JCActivity jc;
    private StickyListHeadersAdapter adapter;

    /** The junk clean opened from the home screen, scanning the storage and the running apps. */
    @Before
    public void scanFromHome() throws Exception {
        // Only com.example.news is installed, so its cache counts as cache junk, while the
        // com.gone.game data has no installed owner and is listed as residual.
        Device.install("com.example.news", null);
        cache = Device.file("Android/data/com.example.news/cache/img.tmp", 3000).getParentFile();
        apk = Device.file("Download/old.apk", 5000);
        residual = Device.file("Android/data/com.gone.game/files/save.dat", 7000).getParentFile().getParentFile();
        ad = Device.file("adcache/banner.dat", 11000).getParentFile();
        Device.running("com.example.news", 101, 100);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        openFromHome();
    }

    private void openFromHome() throws Exception {
        main.findViewById(R.id.ll_garbage_collection).performClick();
        jc = Device.next(JCActivity.class);
        // The bottom button becoming visible is taken as the end of the scan; reading the adapter
        // earlier would give a partial list.
        Device.runUntil(() -> jc.findViewById(R.id.junk_clear_bottom_button).getVisibility() == View.VISIBLE);
        // The adapter is fetched again on every open, so a second scan is read from the new screen
        // and not the old one.
        adapter = (StickyListHeadersAdapter) ((StickyListHeadersListView) jc.findViewById(R.id.list)).getAdapter();
    }

    @After
    public void reset() throws Exception {
        Device.reset();
    }

    private View row(int position) {
        // A null convertView makes the adapter build a fresh row on every call, so row(i) can be
        // called twice for one position.
        return adapter.getView(position, null, new FrameLayout(jc));
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void listsEachItemInItsGroupWithItsSize() {
        List<String> rows = new ArrayList<>();
        // With one item per group, the header at each position is that item's own group header.
        for (int i = 0; i < adapter.getCount(); i++) {
            View header = adapter.getHeaderView(i, null, new FrameLayout(jc));
            rows.add(text(header, R.id.junk_group_title) + " " + text(header, R.id.junk_group_size) + ": "
                    + text(row(i), R.id.junk_name) + " " + text(row(i), R.id.junk_size));
        }
        // Sizes are bytes divided by 1024 with one decimal: 3000 gives 2.9 KB, 5000 gives 4.9,
        // 7000 gives 6.8, 11000 gives 10.7, and the running app adds 100.0 KB.
        assertEquals(Arrays.asList(
                jc.getString(R.string.cache_junk) + " 2.9 KB: com.example.news 2.9 KB",
                jc.getString(R.string.obsolete_apks) + " 4.9 KB: old.apk 4.9 KB",
                jc.getString(R.string.redisual_junk_files) + " 6.8 KB: com.gone.game 6.8 KB",
                jc.getString(R.string.ad_cache) + " 10.7 KB: adcache 10.7 KB",
                jc.getString(R.string.memory_boost) + " 100.0 KB: com.example.news 100.0 KB"), rows);
        // 26000 file bytes plus 102400 memory bytes is 128400 bytes, and 128400 / 1024 = 125.4,
        // shown as "125".
        assertEquals("125", text(jc.getWindow().getDecorView(), R.id.junk_size_text));
    }

    @Test
    public void cleansTheCheckedItemsAndShowsTheFreedSize() throws Exception {
        ((CheckBox) row(1).findViewById(R.id.junk_check)).performClick(); // the APK stays
        jc.findViewById(R.id.junk_clear_bottom_button).performClick();
        // The first wait catches the start of CleaningJunkActivity. After that is taken off the
        // queue, the second wait catches the finish screen, by which time deletion is done.
        Device.runUntil(() -> shadowOf(Device.app()).peekNextStartedActivity() != null);
        Device.next(CleaningJunkActivity.class);
        Device.runUntil(() -> shadowOf(Device.app()).peekNextStartedActivity() != null);
        assertFalse(cache.exists() || residual.exists() || ad.exists());
        assertTrue(apk.exists());
        // Only the running app is stopped; the uninstalled package has no process to kill.
        assertEquals(Arrays.asList("com.example.news"), Device.Apps.KILLED);
        JCFinishActivity finish = Device.next(JCFinishActivity.class);
        // Freed size is 128400 minus the kept 5000-byte APK: 123400 / 1024 = 120.5, shown as
        // "120KB".
        assertEquals("120KB", ((TextView) finish.findViewById(R.id.size)).getText().toString());
        // The result screen's ad (BaseFinishActivity's second list header) is its position's.
        View adView = ((ListView) finish.findViewById(R.id.result_list)).getAdapter().getView(1, null, null);
        assertEquals(3, ((AdSource) ((ViewGroup) adView).getChildAt(0).getTag()).getType());
    }

    @Test
    public void aScanWithinFiveMinutesOfACleanLooksOnlyForWhatWasLeft() throws Exception {
        ((CheckBox) row(1).findViewById(R.id.junk_check)).performClick(); // the APK stays
        jc.findViewById(R.id.junk_clear_bottom_button).performClick();
        // The ad folder disappearing marks the clean as finished before the new files are created.
        Device.runUntil(() -> !ad.exists());
        Device.file("Android/data/com.example.news/cache/new.tmp", 3000);
        Device.file("Download/new.apk", 5000);
        openFromHome();
        // The fresh cache file is skipped within five minutes of the clean. The kept old.apk and
        // the new new.apk give two rows under one header id.
        assertEquals(2, adapter.getCount());
        assertEquals(1, adapter.getHeaderId(0)); // obsolete APKs only
        assertEquals(1, adapter.getHeaderId(1));
    }
}
