/*
 * Covers the browser bookmarks and the PIN that guards them. A page is bookmarked from
 * BrowserWebActivity, and the menu then opens SetPasswordActivity the first time and
 * PasswordVerifyActivity once a PIN exists; either leads to BookmarkListActivity. From the list, a
 * dialog edits, visits or deletes an entry, and BookmarkStore is also checked directly. Pages and
 * the browser come from BrowserTest's helpers.
 */
package com.brisarel.cherish.almighty.clean.browser;

import static com.brisarel.cherish.almighty.clean.browser.BrowserTest.openBrowser;
import static com.brisarel.cherish.almighty.clean.browser.BrowserTest.page;
import static com.brisarel.cherish.almighty.clean.common.Device.app;
import static com.brisarel.cherish.almighty.clean.common.Device.idle;
import static com.brisarel.cherish.almighty.clean.common.Device.next;
import static com.brisarel.cherish.almighty.clean.common.Device.type;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brisarel.cherish.almighty.clean.R;
import com.brisarel.cherish.almighty.clean.applock.PasswordVerifyActivity;
import com.brisarel.cherish.almighty.clean.applock.SetPasswordActivity;
import com.brisarel.cherish.almighty.clean.browser.bookmark.BookmarkListActivity;
import com.brisarel.cherish.almighty.clean.browser.bookmark.BookmarkStore;
import com.brisarel.cherish.almighty.clean.browser.search.BookmarkItem;
import com.brisarel.cherish.almighty.clean.browser.search.BrowserWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BookmarkTest {

    /** The browser's menu entry "Bookmarks". */
    private static void openBookmarksMenu() throws InterruptedException {
        // Opens the browser's more menu, then taps Bookmarks in the popup window most recently
        // shown.
        openBrowser().findViewById(R.id.browser_safe_more_layout).performClick();
        shadowOf(app()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.browse_menu_bookmarks_llyt).performClick();
    }

    /** Bookmark a page, set the PIN, edit and visit it in the list, delete it, verify. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void bookmarkFromBrowserIsEditedVisitedAndDeletedBehindThePin() throws Exception {
        BrowserWebActivity web = BrowserTest.quickLink(2);
        // The title is fed through the WebChromeClient, so the bookmark stores "Amazon".
        shadowOf(page(web)).getWebChromeClient().onReceivedTitle(page(web), "Amazon");
        web.findViewById(R.id.browser_web_bookmark).performClick();

        openBookmarksMenu();
        // No PIN is set yet, so the first opening asks for one; entering the same PIN twice sets
        // it and opens the list.
        SetPasswordActivity set = next(SetPasswordActivity.class);
        type(set, "1234");
        type(set, "1234");
        BookmarkListActivity bookmarks = next(BookmarkListActivity.class);
        RecyclerView list = bookmarks.findViewById(R.id.browse_bookmark_list);
        assertEquals("Amazon", ((TextView) list.getChildAt(0).findViewById(R.id.browse_bookmark_title)).getText().toString());

        list.getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Lets the dialog lay out, so the width check below is meaningful.
        idle(0);
        assertTrue("Visit can be tapped", dialog.findViewById(R.id.browse_bookmark_setting_visit).getWidth() > 0);
        ((TextView) dialog.findViewById(R.id.browse_bookmark_setting_title)).setText("Shop");
        ((TextView) dialog.findViewById(R.id.browse_bookmark_setting_url)).setText("smile.amazon.com");
        dialog.findViewById(R.id.browse_bookmark_setting_visit).performClick();
        assertEquals("http://smile.amazon.com", shadowOf(page(next(BrowserWebActivity.class))).getLastLoadedUrl());
        BookmarkItem stored = BookmarkStore.loadBookmarks().get(0);
        assertEquals("Shop", stored.getTitle());
        assertEquals("smile.amazon.com", stored.getUrl());

        // This button deletes the entry: the dialog closes, the store and the list both end up
        // empty.
        dialog.findViewById(R.id.browse_bookmark_setting_update).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(BookmarkStore.loadBookmarks().isEmpty());
        assertEquals(0, list.getAdapter().getItemCount());

        // With a PIN now set, the menu asks to verify it instead of setting one.
        openBookmarksMenu();
        PasswordVerifyActivity verify = next(PasswordVerifyActivity.class);
        type(verify, "1234");
        next(BookmarkListActivity.class);
    }

    /** A wrong PIN keeps the list shut and the fifth asks for a new PIN; a mismatched PIN is not set. */
    @Test
    public void wrongOrMismatchedPinsDoNotOpenTheList() throws Exception {
        SetPasswordActivity set = Robolectric.setupActivity(SetPasswordActivity.class);
        idle(0);
        // Key 0 sits in the same column as key 8.
        assertEquals("0 under 8", set.findViewById(R.id.key_8).getLeft(), set.findViewById(R.id.key_0).getLeft());
        type(set, "1234");
        // A mismatched confirmation sets no PIN and opens nothing; 2580 entered twice then sets it
        // and opens the list.
        type(set, "4321");
        assertNull(shadowOf(app()).getNextStartedActivity());
        type(set, "2580");
        type(set, "2580");
        next(BookmarkListActivity.class);

        PasswordVerifyActivity verify = Robolectric.setupActivity(PasswordVerifyActivity.class);
        // The PIN is now 2580, so 1234 is wrong: four tries each show the mistake toast and open
        // nothing, and the fifth leads to setting a new PIN.
        for (int i = 1; i <= 4; i++) {
            type(verify, "1234");
            assertEquals(verify.getString(R.string.password_setting_mistake), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(app()).getNextStartedActivity());
        }
        type(verify, "1234");
        next(SetPasswordActivity.class);
    }

    /** The dialog refuses an address with no web URL; the store keeps duplicates and removes one. */
    @Test
    public void invalidAddressIsRefusedAndStoreRemovesOneMatch() throws Exception {
        // An empty store gives null, not an empty list.
        assertNull(BookmarkStore.loadBookmarks());
        BookmarkStore.addBookmark("A", "http://a.com", true);
        BookmarkStore.addBookmark("A again", "http://a.com", true);
        BookmarkStore.addBookmark("B", "http://b.com", true);
        // Only the first match is removed, so "A again" becomes first and "B" second;
        // containsBookmark is case-sensitive on the URL.
        BookmarkStore.removeBookmark("http://a.com");
        List<BookmarkItem> left = BookmarkStore.loadBookmarks();
        assertEquals(2, left.size());
        assertEquals("A again", left.get(0).getTitle());
        assertTrue(BookmarkStore.containsBookmark("http://b.com"));
        assertFalse(BookmarkStore.containsBookmark("http://B.com"));

        BookmarkListActivity screen = Robolectric.setupActivity(BookmarkListActivity.class);
        ((RecyclerView) screen.findViewById(R.id.browse_bookmark_list)).getChildAt(1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView url = dialog.findViewById(R.id.browse_bookmark_setting_url);
        assertEquals("http://b.com", url.getText().toString());
        url.setText("no address here");
        dialog.findViewById(R.id.browse_bookmark_setting_visit).performClick();
        // Text with no web URL gets an error on the field, starts nothing and leaves the stored
        // URL unchanged.
        assertNotNull(url.getError());
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals("http://b.com", BookmarkStore.loadBookmarks().get(1).getUrl());
    }
}
