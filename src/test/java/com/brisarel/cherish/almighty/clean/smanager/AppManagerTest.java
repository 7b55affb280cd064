/*
 * Installs one package with known sizes, opens the app manager from MainActivity and checks its
 * list. Position 0 holds an ad and position 1 the package's row; the count and total-size labels
 * must match that one package. It then closes the list ad and waits until position 0 holds a
 * different ad.
 */
package com.brisarel.cherish.almighty.clean.smanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brisarel.cherish.almighty.clean.R;
import com.brisarel.cherish.almighty.clean.common.Device;
import com.brisarel.cherish.almighty.clean.main.MainActivity;
import com.melrinor.clean.ggcl.internal.advert.base.AdSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {

    @Test
    public void listsTheInstalledAppsUnderTheListAd() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.news";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.nonLocalizedLabel = "News";
        info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        PackageStats stats = new PackageStats(info.packageName);
        // Sizes are in bytes: 3 MiB of code plus 1 MiB of data plus 1 MiB of cache make 5 MiB,
        // which both the row and the total show as 5.0 MB.
        stats.codeSize = 3 << 20;
        stats.dataSize = 1 << 20;
        stats.cacheSize = 1 << 20;
        shadowOf(Device.app().getPackageManager()).addPackage(info, stats);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_app_manager).performClick();
        AppManageActivity manager = Device.next(AppManageActivity.class);
        ListView list = (ListView) manager.findViewById(R.id.user_listview);
        // Waits until the list has two entries: the ad and the one package added above.
        Device.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        ListAdapter adapter = list.getAdapter();
        assertEquals(2, adapter.getCount());
        assertEquals(14, ((AdSource) adapter.getItem(0)).getType());
        // getView with no recycled view builds a fresh row for position 1, placed in a parent
        // before it is searched.
        FrameLayout row = new FrameLayout(manager);
        row.addView(adapter.getView(1, null, list));
        assertEquals("News", ((TextView) row.findViewById(R.id.app_name)).getText().toString());
        assertEquals("5.0 MB", ((TextView) row.findViewById(R.id.app_size)).getText().toString());
        // A count of 1 means only the added package is counted, not the ad entry.
        assertEquals("1", ((TextView) manager.findViewById(R.id.app_count)).getText().toString());
        assertEquals("5.0 MB", ((TextView) manager.findViewById(R.id.app_occupied)).getText().toString());

        // The list ad's close asks for a new one.
        Object ad = adapter.getItem(0);
        manager.findViewById(R.id.ggcl_ad_close).performClick();
        // Waits for a new AdSource object at position 0, because the item count stays at 2 and
        // cannot show the swap.
        Device.runUntil(() -> list.getAdapter().getItem(0) != ad && list.getAdapter().getItem(0) instanceof AdSource);
    }
}
