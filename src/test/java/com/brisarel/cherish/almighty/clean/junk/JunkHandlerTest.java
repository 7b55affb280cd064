/*
 * Drives JCActivity without a real scan by posting the scan engine's events on the default
 * EventBus. The order is ready, complete, one JunkItemHolder per item, then a RunningAppEvent for
 * memory. Idling the main looper delivers them. The screen's junkGroups, totalBytes and header
 * text are then read directly.
 */
package com.brisarel.cherish.almighty.clean.junk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.brisarel.cherish.almighty.clean.R;
import com.brisarel.cherish.almighty.clean.boost.bean.BoostInfoBean;
import com.brisarel.cherish.almighty.clean.common.Device;
import com.brisarel.cherish.almighty.clean.common.model.RunningAppEvent;
import com.brisarel.cherish.almighty.clean.common.model.JunkItemHolder;
import com.brisarel.cherish.almighty.clean.common.util.AppState;
import com.brisarel.cherish.almighty.clean.junk.model.BaseJunk;
import com.brisarel.cherish.almighty.clean.junk.model.JunkGroup;
import com.brisarel.cherish.almighty.clean.junk.model.JunkGroupInfo;
import com.brisarel.cherish.almighty.clean.junk.model.JunkItem;
import com.brisarel.cherish.almighty.clean.junk.model.ScanCompleteEvent;
import com.brisarel.cherish.almighty.clean.junk.model.ScanReadyEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The junk screen fed by a test that plays the engine's part. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.Sleep.class)
public class JunkHandlerTest {

    @After
    public void reset() throws Exception {
        Device.reset();
    }

    @Test
    public void eachItemTypeGoesToItsGroupAndUnknownTypesAreDropped() {
        JCActivity jc = Robolectric.buildActivity(JCActivity.class).setup().get();
        EventBus bus = EventBus.getDefault();
        AppState.junksCached = false; // as the engine sets it when a scan starts
        bus.post(new ScanReadyEvent());
        bus.post(new ScanCompleteEvent());
        // Types 1 and 2 app cache, 3 APK, 5 residual, 8 and 10 ad cache; 6 is no junk type.
        int[] types = {1, 2, 3, 5, 8, 10, 6};
        for (int i = 0; i < types.length; i++) {
            // Sizes are 1L << i, so index 0 to 6 gives 1, 2, 4, 8, 16, 32, 64. Each group's sum
            // shows which items joined it: t1 + t2 = 3 and t8 + t10 = 16 + 32 = 48, while the 64
            // of type 6 appears nowhere.
            bus.post(new JunkItemHolder(new JunkItem(types[i], new ArrayList(), 1L << i, "t" + types[i], 0, true,
                    "/gone/" + i, "p", null, null)));
        }
        BoostInfoBean running = new BoostInfoBean();
        running.setPackageName("com.example.news");
        running.setSize(1L << 10);
        bus.post(new RunningAppEvent(running));
        // Subscribers run on the main thread here, so nothing lands in junkGroups until the main
        // looper is idled.
        shadowOf(Looper.getMainLooper()).idle();

        List<String> groups = new ArrayList<>();
        for (BaseJunk group : jc.junkGroups) {
            StringBuilder names = new StringBuilder();
            for (BaseJunk junk : ((JunkGroup) group).items) {
                // File items carry the title "p", so any other entry in a group is written as
                // "memory".
                names.append(((JunkItem) junk.getData()).title.equals("p") ? ((JunkItem) junk.getData()).name : "memory").append(' ');
            }
            groups.add(names + "= " + ((JunkGroupInfo) group.getData()).size);
        }
        assertEquals("[t1 t2 = 3, t3 = 4, t5 = 8, t8 t10 = 48, memory = 1024]", groups.toString());
        // 3 + 4 + 8 + 48 + 1024 = 1087; the dropped type 6 item adds nothing.
        assertEquals(1087, jc.totalBytes);
        // 1087 bytes is 1.06 KB, so the header shows "1" with the KB unit.
        assertEquals("1", ((TextView) jc.findViewById(R.id.junk_size_text)).getText().toString());
        assertEquals(jc.getString(R.string.kb), ((TextView) jc.findViewById(R.id.unit)).getText().toString());
    }
}
