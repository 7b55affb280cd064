/*
 * Checks the result screens that close the boost, junk and unlock flows. open builds a
 * BaseFinishActivity subclass from an intent carrying from, size and isJustCleaned, and the
 * helpers read its result_list: the header is adapter position 0 and the feature cards follow the
 * list's header views. Ad checks go through Device.shows, which pools an ad for a position and
 * reports whether the action used it up. The AppSettings and overlay switches set in the second
 * test stay set for every exitAdShown call after them, so their order matters.
 */
package com.brisarel.cherish.almighty.clean.common;

import static com.brisarel.cherish.almighty.clean.common.Device.app;
import static com.brisarel.cherish.almighty.clean.common.Device.shows;
import static com.brisarel.cherish.almighty.clean.common.Device.started;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brisarel.cherish.almighty.clean.R;
import com.brisarel.cherish.almighty.clean.boost.PBActivity;
import com.brisarel.cherish.almighty.clean.boost.PBFinishActivity;
import com.brisarel.cherish.almighty.clean.junk.JCActivity;
import com.brisarel.cherish.almighty.clean.junk.JCFinishActivity;
import com.brisarel.cherish.almighty.clean.lock.UnlockFinishActivity;
import com.brisarel.cherish.almighty.clean.main.MainActivity;
import com.melrinor.clean.ggcl.external.logging.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class BaseFinishActivityTest {

    /**
     * Extras are put even when null, as size is on the unlock route; setup() takes the activity
     * through creation and resume, so its list and adapter exist before the helpers read them.
     */
    private static BaseFinishActivity open(Class<? extends BaseFinishActivity> cls, String from, String size,
                                           boolean justCleaned) {
        Intent intent = new Intent(app(), cls).putExtra("from", from).putExtra("size", size)
                .putExtra("isJustCleaned", justCleaned);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** A text of the result header, null when it is hidden. */
    private static String text(BaseFinishActivity screen, int id) {
        ListView list = screen.findViewById(R.id.result_list);
        // The adapter is asked for a fresh header view, built the way the list would build it.
        View header = list.getAdapter().getView(0, null, list);
        // Walks up from the text view to the header and returns null as soon as any view on that
        // path is not visible, so a text inside a hidden container counts as hidden; the header
        // itself is not checked.
        for (View v = header.findViewById(id); v != header; v = (View) v.getParent()) {
            if (v.getVisibility() != View.VISIBLE) {
                return null;
            }
        }
        return ((TextView) header.findViewById(id)).getText().toString();
    }

    private static View card(BaseFinishActivity screen, int i) {
        ListView list = screen.findViewById(R.id.result_list);
        // Positions are offset by the list's header count, so card 0 is the first item after any
        // headers.
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    /** The names on the cards, in order. */
    private static String cards(BaseFinishActivity screen) {
        StringBuilder names = new StringBuilder();
        // The count comes from resultItems, so every item must render as a card with a
        // tv_junk_type label; each name is followed by a semicolon, e.g. "Junk Clean;Phone
        // Boost;".
        for (int i = 0; i < screen.resultItems.size(); i++) {
            names.append(((TextView) card(screen, i).findViewById(R.id.tv_junk_type)).getText()).append(';');
        }
        return names.toString();
    }

    /** Each route's header, and cards for the features not just used, which open them. */
    @Test
    public void headerFollowsTheRouteAndCardsOpenTheOtherFeatures() throws Exception {
        // Boost route: the header shows the size passed in and the only card offered is junk
        // clean.
        BaseFinishActivity boost = open(PBFinishActivity.class, "PBActivity", "350MB", false);
        assertEquals("350MB", text(boost, R.id.size));
        assertEquals("Junk Clean;", cards(boost));
        // Tapping the card must start JCActivity with flag_from_inner_button set and finish this
        // screen.
        card(boost, 0).performClick();
        assertTrue(started(JCActivity.class).getBooleanExtra("flag_from_inner_button", false));
        assertTrue(boost.isFinishing());

        // With isJustCleaned true the size is hidden and the just-cleaned tip takes its place.
        BaseFinishActivity junk = open(JCFinishActivity.class, "JCActivity", "12MB", true);
        assertNull(text(junk, R.id.size));
        assertEquals(junk.getString(R.string.justcleaned_tip), text(junk, R.id.clean_compelete_tip));
        assertEquals("Phone Boost;", cards(junk));

        // The unlock route without a size shows the result_label string in the size slot, hides
        // the tip and offers both cards.
        BaseFinishActivity unlock = open(UnlockFinishActivity.class, "UnLockCleanActivity", null, false);
        assertEquals(unlock.getString(R.string.result_label), text(unlock, R.id.size));
        assertNull(text(unlock, R.id.clean_compelete_tip));
        assertEquals("Junk Clean;Phone Boost;", cards(unlock));
    }

    /**
     * Opens the unlock result screen for the given from value and presses back, reporting whether
     * the ad pooled at position 16 was shown; every back press must also start MainActivity with
     * from set to finish_activity_tag and FLAG_ACTIVITY_CLEAR_TOP.
     */
    private static boolean exitAdShown(final String from) throws InterruptedException {
        final BaseFinishActivity screen = open(UnlockFinishActivity.class, from, null, false);
        boolean shown = shows(16, screen::onBackPressed);
        Intent home = started(MainActivity.class);
        assertEquals("finish_activity_tag", home.getStringExtra("from"));
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        return shown;
    }

    /** Entry interstitial only off the clean flows; exit one after a clean flow with all switches on. */
    @Test
    public void interstitialsFollowTheCleanFlowAndTheSwitches() throws Exception {
        // The ad is pooled first and the screen opened afterwards; the boost route uses it up, the
        // unlock-clean route leaves it.
        assertTrue(shows(11, () -> open(PBFinishActivity.class, "PBActivity", "1MB", false)));
        assertFalse(shows(11, () -> open(UnlockFinishActivity.class, "UnLockCleanActivity", null, false)));

        // These three settings stay on for the calls below; with them, the UnLockCleanActivity
        // route shows the exit ad while the PBActivity route does not.
        AppSettings.setLockSwitch(app(), true);
        AppSettings.ensureShortcut(app());
        ShadowSettings.setCanDrawOverlays(true);
        assertTrue(exitAdShown("UnLockCleanActivity"));
        assertFalse(exitAdShown("PBActivity"));
        // With the unlock-clean switch off, the OutCleanActivity route shows no exit ad either.
        AppSettings.setUnlockCleanSwitch(app(), false);
        assertFalse("a switch the config leaves to the user is off", exitAdShown("OutCleanActivity"));
    }
}
