package com.brisarel.cherish.almighty.clean.main;

import static com.brisarel.cherish.almighty.clean.common.Device.idle;
import static com.brisarel.cherish.almighty.clean.common.Device.shows;
import static org.junit.Assert.*;

import android.view.View;

import com.brisarel.cherish.almighty.clean.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class LotteryActivityTest {

    /** The pointer spins the dial; the interstitial at the end closes; the bulb goes on. */
    @Test
    public void pointerSpinsDialThenInterstitialThenBulbTurnsAgain() throws Exception {
        // Frames follow the device clock (by default each frame moves the clock on by itself).
        ShadowChoreographer.setPaused(true);
        LotteryActivity lottery = Robolectric.setupActivity(LotteryActivity.class);
        View dial = lottery.findViewById(R.id.lottery_dial);
        View bulb = lottery.findViewById(R.id.lottery_bulb);
        idle(1000);
        assertNotEquals("the bulb turns before the spin", 0f, bulb.getRotation(), 0f);

        final float[] bulbDuringSpin = new float[1];
        assertTrue("the interstitial at the end was shown", shows(13, () -> {
            lottery.findViewById(R.id.lottery_pointer).performClick();
            idle(2000);
            bulbDuringSpin[0] = bulb.getRotation();
            assertTrue("dial mid-spin: " + dial.getRotation(), dial.getRotation() > 0 && dial.getRotation() < 2000);
            idle(2000);
            assertEquals("the bulb stops while the dial spins", bulbDuringSpin[0], bulb.getRotation(), 0f);
            idle(3000);
        }));
        float end = dial.getRotation();
        assertTrue("dial stops between 2000 and 2500 degrees: " + end, end >= 2000 && end <= 2500);
        // (Robolectric plays an INFINITE repeat once, so the bulb turns one step per start.)
        assertTrue("the bulb turns again", bulb.getRotation() > bulbDuringSpin[0]);
    }
}
