/*
 * Runs a boost from the main screen: the memory-boost tile opens PBActivity over three running
 * apps. The selected apps are stopped, and the finish screen shows the freed size.
 */
package com.brisarel.cherish.almighty.clean.boost;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brisarel.cherish.almighty.clean.R;
import com.brisarel.cherish.almighty.clean.common.Device;
import com.brisarel.cherish.almighty.clean.main.MainActivity;
import com.melrinor.clean.ggcl.internal.advert.base.AdSource;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Device.Apps.class, Device.Sleep.class})
public class PhoneBoostTest {

    @After
    public void reset() throws Exception {
        Device.reset();
    }

    @Test
    public void boostStopsTheSelectedAppsAndShowsTheFreedSize() throws Exception {
        // The third value of each app reads as KB in the rows: 1024 gives 1.0MB, 4096 gives 4.0MB
        // and 2048 gives 2.0MB.
        Device.running("com.example.game", 102, 1024, "com.facebook.katana", 103, 4096, "com.example.news", 101, 2048);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_memory_boost).performClick();
        PBActivity pb = Device.next(PBActivity.class);
        ProcessAdapter adapter = (ProcessAdapter) ((HeaderViewListAdapter)
                ((ListView) pb.findViewById(R.id.swipProcessList)).getAdapter()).getWrappedAdapter();
        Device.runUntil(() -> adapter.getCount() == 3);

        // Largest first, the whitelisted app left unselected at the end.
        assertEquals(Arrays.asList("com.example.news 2.0MB true", "com.example.game 1.0MB true",
                "com.facebook.katana 4.0MB false"), PhoneBoostRulesTest.rows(pb, adapter));

        pb.findViewById(R.id.speedupBoost).performClick();
        // Waits for both the next activity and the two kills, since either may come first.
        Device.runUntil(() -> shadowOf(Device.app()).peekNextStartedActivity() != null && Device.Apps.KILLED.size() == 2);
        assertEquals(Arrays.asList("com.example.news", "com.example.game"), Device.Apps.KILLED);
        PBFinishActivity finish = Device.next(PBFinishActivity.class);
        // 3.0 MB is 2.0 for news plus 1.0 for game; katana's 4.0 MB is not counted because it was
        // left unselected.
        assertEquals("3.0 MB", ((TextView) finish.findViewById(R.id.size)).getText().toString());
        // The result screen's ad (BaseFinishActivity's second list header) is its position's.
        View adView = ((ListView) finish.findViewById(R.id.result_list)).getAdapter().getView(1, null, null);
        assertEquals(2, ((AdSource) ((ViewGroup) adView).getChildAt(0).getTag()).getType());
    }
}
