/*
 * Main screen checks using faked memory and storage figures. MainActivity shows used memory and
 * used storage as percentages. Each home button starts its screen, and only the boost and junk
 * entries set flag_from_inner_button. A back press within 2 s of the first one leaves, while a
 * later press only shows the hint again. The gift wheel rotates only while the screen is alive,
 * which is measured with the Choreographer paused so frames follow the device clock.
 */
package com.brisarel.cherish.almighty.clean.main;

import static com.brisarel.cherish.almighty.clean.common.Device.app;
import static com.brisarel.cherish.almighty.clean.common.Device.idle;
import static com.brisarel.cherish.almighty.clean.common.Device.started;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.brisarel.cherish.almighty.clean.R;
import com.brisarel.cherish.almighty.clean.boost.PBActivity;
import com.brisarel.cherish.almighty.clean.browser.navigation.BrowserNavigationActivity;
import com.brisarel.cherish.almighty.clean.junk.JCActivity;
import com.brisarel.cherish.almighty.clean.more.SettingActivity;
import com.brisarel.cherish.almighty.clean.smanager.AppManageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The device's memory and storage figures, the buttons, and back twice to leave. */
    @Test
    public void showsDeviceFiguresOpensFeaturesAndLeavesOnDoubleBack() throws Exception {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4000 MB total with 1000 MB free is 3000 / 4000 used, shown as "75%".
        memory.totalMem = 4000L << 20;
        memory.availMem = 1000L << 20;
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // 1000 blocks with 300 available gives (1000 - 300) / 1000 = 70 percent used, so the
        // figure comes from available blocks, not the 400 free ones.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 400, 300);

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertEquals("75%", ((TextView) main.findViewById(R.id.main_memory)).getText().toString());
        assertEquals("70", ((TextView) main.findViewById(R.id.storage_size)).getText().toString());

        Object[][] buttons = {
                {R.id.img_setting, SettingActivity.class},
                {R.id.img_gift, LotteryActivity.class},
                {R.id.ll_screaty_collection, BrowserNavigationActivity.class},
                {R.id.ll_memory_boost, PBActivity.class},
                {R.id.ll_garbage_collection, JCActivity.class},
                {R.id.ll_app_manager, AppManageActivity.class},
        };
        for (Object[] b : buttons) {
            assertTrue(main.findViewById((Integer) b[0]).performClick());
            boolean inner = started((Class<?>) b[1]).getBooleanExtra("flag_from_inner_button", false);
            // Only the boost and junk buttons must set the inner-button flag; every other screen
            // must leave it false.
            assertEquals(b[1] == PBActivity.class || b[1] == JCActivity.class, inner);
        }

        main.onBackPressed();
        assertEquals(main.getString(R.string.quithint), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // The double-back window is measured in real time, so the test sleeps past 2 s instead of
        // idling the device clock.
        Thread.sleep(2100);
        main.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse("a press after 2 s is a first press again", main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** The gift wheel spins while the main screen is shown and stops once the screen is left. */
    @Test
    public void giftWheelStopsWhenTheScreenIsLeft() {
        ShadowChoreographer.setPaused(true); // frames follow the device clock
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        View wheel = main.get().findViewById(R.id.main_huan);
        float angle = wheel.getRotation();
        idle(500);
        assertNotEquals(angle, wheel.getRotation(), 0);
        // Once the screen is destroyed, the wheel's rotation must stay put however much device
        // time passes.
        main.pause().stop().destroy();
        angle = wheel.getRotation();
        idle(500);
        assertEquals(angle, wheel.getRotation(), 0);
    }
}
