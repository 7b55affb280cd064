/*
 * Plays the scan engine's part by posting EventBus events to PBActivity in the engine's order.
 * ScanCompleteEvent comes first, then BoostScanStateEvent(1), then RunningAppEvents, then
 * BoostScanStateEvent(2). The rows are then read back through ProcessAdapter. app() marks packages
 * in WhitelistPackages as ignored, which is what leaves them unselected. Device.reset() runs after
 * each test.
 */
package com.brisarel.cherish.almighty.clean.boost;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brisarel.cherish.almighty.clean.R;
import com.brisarel.cherish.almighty.clean.boost.bean.BoostInfoBean;
import com.brisarel.cherish.almighty.clean.common.Device;
import com.brisarel.cherish.almighty.clean.common.model.RunningAppEvent;
import com.brisarel.cherish.almighty.clean.common.model.BoostScanStateEvent;
import com.brisarel.cherish.almighty.clean.common.model.ClipboardTextEvent;
import com.brisarel.cherish.almighty.clean.common.model.SelectAppEvent;
import com.brisarel.cherish.almighty.clean.common.model.WhitelistPackages;
import com.brisarel.cherish.almighty.clean.junk.model.ScanCompleteEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The phone boost screen fed by a test that plays the engine's part. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.Sleep.class)
public class PhoneBoostRulesTest {

    @After
    public void reset() throws Exception {
        Device.reset();
    }

    private static RunningAppEvent app(String pkg, long bytes) {
        // The label is the package name, so rows show packages; sizes are in bytes.
        BoostInfoBean info = new BoostInfoBean();
        info.setPackageName(pkg);
        info.setLabel(pkg);
        info.setSize(bytes);
        info.setIgnored(WhitelistPackages.getPackages().contains(pkg));
        return new RunningAppEvent(info);
    }

    @Test
    public void processesOfOneAppAddUpAndWhitelistedAppsStartUnselected() {
        Device.running();
        PBActivity pb = Robolectric.buildActivity(PBActivity.class).setup().get();
        EventBus bus = EventBus.getDefault();
        bus.post(new ScanCompleteEvent());
        bus.post(new BoostScanStateEvent(1));
        // 3 << 18 is 786432 bytes (768 KB) and 1 << 19 is 524288 (512 KB); with the 262144-byte
        // second process, news totals 1048576 bytes.
        bus.post(app("com.example.news", 3 << 18));
        bus.post(app("com.facebook.katana", 1 << 19));
        bus.post(app("com.example.news", 1 << 18)); // a second process of the same app: 1 MB, the unit's lower bound
        bus.post(new BoostScanStateEvent(2));
        shadowOf(Looper.getMainLooper()).idle();

        ProcessAdapter adapter = (ProcessAdapter) ((HeaderViewListAdapter)
                ((ListView) pb.findViewById(R.id.swipProcessList)).getAdapter()).getWrappedAdapter();
        // The two news processes merge into one 1.0MB row, and whitelisted katana starts
        // unchecked.
        assertEquals("[com.example.news 1.0MB true, com.facebook.katana 512.0KB false]", rows(pb, adapter).toString());
        View header = ((ListView) pb.findViewById(R.id.swipProcessList)).getAdapter().getView(0, null, null);
        assertEquals("1", ((TextView) header.findViewById(R.id.boost_selected_count)).getText().toString());
        // The header shows only the selected total: 1.0 MB for news, not the 1.5 MB of both apps.
        assertEquals("1.0", ((TextView) header.findViewById(R.id.tv_runningProcessMem)).getText().toString());
        assertEquals(pb.getString(R.string.mb), ((TextView) header.findViewById(R.id.tv_runningProcessMemUnit)).getText().toString());

        bus.post(new SelectAppEvent("com.facebook.katana")); // count 0: select that app
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[com.example.news 1.0MB true, com.facebook.katana 512.0KB true]", rows(pb, adapter).toString());
    }

    @Test
    public void clipboardRowsLeaveSelectionByPackageAndTheListWorking() {
        Device.running();
        PBActivity pb = Robolectric.buildActivity(PBActivity.class).setup().get();
        ((ClipboardManager) pb.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", "note"));
        EventBus bus = EventBus.getDefault();
        bus.post(new ScanCompleteEvent());
        bus.post(new BoostScanStateEvent(1));
        bus.post(app("com.facebook.katana", 1 << 19)); // whitelisted: starts unselected
        bus.post(new BoostScanStateEvent(2)); // the clipboard's row goes on top
        bus.post(new SelectAppEvent("com.facebook.katana")); // selects it past the clipboard's row
        Device.idle(100);
        ListView list = (ListView) pb.findViewById(R.id.swipProcessList);
        // Child 0 is the header, so child 1 is the first data row, the clipboard's.
        View row = list.getChildAt(1);
        // Posted while the list is on screen, so the adapter changes between the row being taken
        // and the tap on it.
        bus.post(new ClipboardTextEvent()); // one more clipboard row while the list is shown
        long now = SystemClock.uptimeMillis(); // a tap on the first row, beside its checkbox
        // Real DOWN and UP events 50 ms apart at x = 5, so the tap goes through ListView's own
        // touch handling; the list must still work with the added row.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, row.getTop() + 5, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, row.getTop() + 5, 0));
        Device.idle(100);

        ProcessAdapter adapter = (ProcessAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Selection followed the package, katana, rather than its position; the later clipboard
        // row is appended with empty text.
        assertEquals("[Clipboard note true, com.facebook.katana 512.0KB true, Clipboard  true]", rows(pb, adapter).toString());
    }

    /** The list's rows as "name size checked". */
    static List<String> rows(PBActivity pb, ProcessAdapter adapter) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh, with no convertView and a throwaway parent, so it shows the
            // adapter's state rather than a recycled view's.
            View row = adapter.getView(i, null, new FrameLayout(pb));
            rows.add(((TextView) row.findViewById(R.id.process_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.process_size)).getText() + " "
                    + ((CheckBox) row.findViewById(R.id.process_check)).isChecked());
        }
        return rows;
    }
}
