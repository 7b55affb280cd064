/*
 * Drives the in-app browser under Robolectric: openBrowser taps a home-screen view to reach
 * BrowserNavigationActivity, and quickLink and search go one step further to a BrowserWebActivity
 * built from the intent the navigation screen started. page unwraps the view under
 * browser_web_view to the platform WebView, so its shadow can report loaded addresses and hand
 * back the clients the activity installed. The tests then call those clients' callbacks directly
 * to fake progress, titles, in-page navigation, login requests and certificate errors. Bookmark
 * state is read through BookmarkStore's static methods right after the clicks that change it.
 */
package com.brisarel.cherish.almighty.clean.browser;

import static com.brisarel.cherish.almighty.clean.common.Device.idle;
import static com.brisarel.cherish.almighty.clean.common.Device.next;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.brisarel.cherish.almighty.clean.R;
import com.brisarel.cherish.almighty.clean.browser.bookmark.BookmarkStore;
import com.brisarel.cherish.almighty.clean.browser.navigation.BrowserNavigationActivity;
import com.brisarel.cherish.almighty.clean.browser.search.BrowserWebActivity;
import com.brisarel.cherish.almighty.clean.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    /**
     * Clicks ll_screaty_collection on a freshly set-up MainActivity, and next() builds the
     * navigation screen from the intent that click started; idle(100) then runs 100 ms of
     * main-looper time in 16 ms frames, so work the screen posted during setup has run before
     * callers read its views.
     */
    static BrowserNavigationActivity openBrowser() throws InterruptedException {
        Robolectric.setupActivity(MainActivity.class).findViewById(R.id.ll_screaty_collection).performClick();
        BrowserNavigationActivity nav = next(BrowserNavigationActivity.class);
        idle(100);
        return nav;
    }

    /** Taps the i-th quick link of the browser opened from home. */
    static BrowserWebActivity quickLink(int i) throws InterruptedException {
        ViewPager pager = openBrowser().findViewById(R.id.browse_navigation_viewpager);
        // The pager's first child is cast to the quick-link grid; the cast fails if another view
        // comes first.
        RecyclerView grid = (RecyclerView) pager.getChildAt(0);
        // The grid must hold exactly seven items, so i must be 0 to 6; a changed count fails here
        // rather than as a tap on the wrong item.
        assertEquals(7, grid.getChildCount());
        // The click starts the web screen, which next() asserts and builds from the started
        // intent.
        grid.getChildAt(i).performClick();
        return next(BrowserWebActivity.class);
    }

    static WebView page(BrowserWebActivity web) {
        // The view under this id is a wrapper type whose getView() is cast to the platform
        // WebView, because shadowOf needs that type to reach the shadow that records loads and
        // registered clients.
        return (WebView) ((com.tencent.smtt.sdk.WebView) web.findViewById(R.id.browser_web_view)).getView();
    }

    static String title(BrowserWebActivity web) {
        return ((TextView) web.findViewById(R.id.browser_web_title)).getText().toString();
    }

    /**
     * Opens the search box, submits text and returns the web screen it starts; the box must turn
     * visible after the tap, and the navigation screen must be finishing once the query is sent.
     */
    private static BrowserWebActivity search(String text) throws InterruptedException {
        BrowserNavigationActivity nav = openBrowser();
        nav.findViewById(R.id.browser_safe_search_tv).performClick();
        EditText field = nav.findViewById(R.id.browser_safe_search_etv);
        assertEquals(View.VISIBLE, nav.findViewById(R.id.browser_safe_search_layout).getVisibility());
        field.setText(text);
        // IME_ACTION_DONE stands in for the keyboard's Done key, which is what submits the query.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(nav.isFinishing());
        return next(BrowserWebActivity.class);
    }

    /** Quick links and search open pages with title and progress; bookmark on and off. */
    @Test
    public void linksAndSearchOpenPagesThatCanBeBookmarked() throws Exception {
        BrowserWebActivity web = quickLink(1);
        ShadowWebView shadow = shadowOf(page(web));
        assertEquals("https://www.google.com", shadow.getLastLoadedUrl());

        ProgressBar progress = web.findViewById(R.id.browser_web_progress);
        // Progress is driven through the chrome client the activity registered; at 40 the bar
        // mirrors the value and stays visible.
        shadow.getWebChromeClient().onProgressChanged(page(web), 40);
        assertEquals(40, progress.getProgress());
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadow.getWebChromeClient().onReceivedTitle(page(web), "Google");
        // At 100 the bar hides, and the text passed to onReceivedTitle is what the title view
        // shows.
        shadow.getWebChromeClient().onProgressChanged(page(web), 100);
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals("Google", title(web));

        TextView bookmark = web.findViewById(R.id.browser_web_bookmark);
        // The first click stores the address with the received title and switches the label to the
        // remove string; the second click removes it and switches back, so the label follows the
        // stored state.
        bookmark.performClick();
        assertTrue(BookmarkStore.containsBookmark("https://www.google.com"));
        assertEquals(web.getString(R.string.browser_remove_bookmark), bookmark.getText().toString());
        // get(0) relies on this bookmark being the first stored entry.
        assertEquals("Google", BookmarkStore.loadBookmarks().get(0).getTitle());
        bookmark.performClick();
        assertFalse(BookmarkStore.containsBookmark("https://www.google.com"));
        assertEquals(web.getString(R.string.browser_add_bookmark), bookmark.getText().toString());

        assertEquals("https://www.bing.com/search?q=lucky%20wheel",
                shadowOf(page(search("lucky wheel"))).getLastLoadedUrl());
        assertEquals("http://example.com", shadowOf(page(search("example.com"))).getLastLoadedUrl());
    }

    /** A link followed inside the page moves the title and the bookmark to the new address. */
    @Test
    public void followedLinkIsWhatGetsBookmarked() throws Exception {
        BrowserWebActivity web = quickLink(3);
        // onPageStarted with a new address stands for a link followed inside the page; the title
        // view shows that address, and the bookmark click stores it instead of the quick link's.
        shadowOf(page(web)).getWebViewClient().onPageStarted(page(web), "https://m.ebay.com/deals", null);
        assertEquals("https://m.ebay.com/deals", title(web));
        web.findViewById(R.id.browser_web_bookmark).performClick();
        assertTrue(BookmarkStore.containsBookmark("https://m.ebay.com/deals"));
        assertFalse(BookmarkStore.containsBookmark("https://m.ebay.com"));
    }

    /** A login request is refused, and so is a bad certificate while the page is in the background. */
    @Test
    public void loginRequestAndBadCertificateAreRefused() throws Exception {
        BrowserWebActivity web = quickLink(1);
        // The client is fetched once, so both callbacks below reach the one the activity set on
        // this page.
        android.webkit.WebViewClient client = shadowOf(page(web)).getWebViewClient();
        final List<String> refused = new ArrayList<>();
        // Each handler only records that cancel was called; proceeding or asking for credentials
        // instead would leave the list short and fail the last check.
        client.onReceivedHttpAuthRequest(page(web), new HttpAuthHandler() {
            @Override
            public void cancel() {
                refused.add("login");
            }
        }, "www.google.com", "members");
        // Pausing the activity puts the page in the background before the certificate error
        // arrives, the case this test covers; the error argument itself is null.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(web);
        client.onReceivedSslError(page(web), new SslErrorHandler() {
            @Override
            public void cancel() {
                refused.add("certificate");
            }
        }, null);
        // The list proves both requests were cancelled, the login one first.
        assertEquals(Arrays.asList("login", "certificate"), refused);
    }
}
