/*
 * Checks NewsContentActivity's article page: built with a url extra, it loads that address, and
 * the test drives the WebViewClient and WebChromeClient the activity registered to fake a failed
 * load, a finished load and a tapped link.
 */
package com.brisarel.cherish.almighty.clean.common;

import static com.brisarel.cherish.almighty.clean.common.Device.app;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brisarel.cherish.almighty.clean.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class NewsContentActivityTest {

    /** The "url" page loads; a failed load offers a reload that brings the page back. */
    @Test
    public void showsThePageAndOffersReloadWhenItFails() {
        NewsContentActivity news = Robolectric.buildActivity(NewsContentActivity.class,
                new Intent(app(), NewsContentActivity.class).putExtra("url", "https://example.com/a")).setup().get();
        WebView page = news.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(page);
        assertEquals("https://example.com/a", shadow.getLastLoadedUrl());
        // content_label acts as the reload button, visible only while the page is hidden after an
        // error.
        View reload = news.findViewById(R.id.content_label);

        WebViewClient client = shadow.getWebViewClient();
        // A host-lookup error for the loaded address hides the page and shows the reload view.
        client.onReceivedError(page, WebViewClient.ERROR_HOST_LOOKUP, "offline", "https://example.com/a");
        assertEquals(View.GONE, page.getVisibility());
        assertEquals(View.VISIBLE, reload.getVisibility());
        // One click must call reload exactly once and swap the two views back.
        reload.performClick();
        assertEquals(1, shadow.getReloadInvocations());
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(View.GONE, reload.getVisibility());

        shadow.getWebChromeClient().onProgressChanged(page, 100);
        // At progress 100 the pb bar is hidden.
        assertEquals(View.GONE, news.findViewById(R.id.pb).getVisibility());
        // A link in the article opens in the same view.
        client.shouldOverrideUrlLoading(page, "https://example.com/b");
        // The shadow's last loaded address shows the client loaded the link itself into the same
        // view.
        assertEquals("https://example.com/b", shadow.getLastLoadedUrl());
    }
}
