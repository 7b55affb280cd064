/*
 * Hosts a single X5WebView page: visit and startSearchActivity start it with a url extra, it loads
 * that address, and it keeps a title, a progress bar and a bookmark toggle in step with the page.
 * Page events arrive through the shared X5WebView listener, which this screen holds only between
 * onResume and onPause. onPageStarted2 and onReceivedTitle2 update pageUrl and pageTitle, which
 * the bookmark button then uses to check, add or remove the entry in BookmarkStore. SSL errors
 * cancel the load, and the finished, error and HTTP error callbacks do nothing.
 */
package com.brisarel.cherish.almighty.clean.browser.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brisarel.cherish.almighty.clean.R;
import com.brisarel.cherish.almighty.clean.browser.X5helper.X5WebView;
import com.brisarel.cherish.almighty.clean.browser.bookmark.BookmarkStore;
import com.brisarel.cherish.almighty.clean.common.BaseActivity;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

/**
 * Shows one web page with its title and load progress, and bookmarks it or removes its bookmark.
 */
public class BrowserWebActivity extends BaseActivity implements X5WebView.WebViewListener {
    private static final String EXTRA_URL = "url";
    private static final String SEARCH_URL = "https://www.bing.com/search?q=";

    private X5WebView webView;
    private TextView titleView;
    private TextView bookmarkView;
    private ProgressBar progressBar;
    /**
     * The address the bookmark button acts on: first the url extra, then each page that starts
     * loading.
     */
    private String pageUrl;
    /**
     * The title stored with a new bookmark; it holds the address until the page reports a title.
     */
    private String pageTitle;

    /**
     * Opens the address; one without a scheme (such as "example.com") is opened over http.
     */
    public static void visit(Context context, String url) {
        if (!url.contains("://")) {
            url = "http://" + url;
        }
        Intent intent = new Intent(context, BrowserWebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }

    /**
     * Opens the web search results for the text.
     */
    public static void startSearchActivity(Context context, String text) {
        // Uri.encode escapes spaces and reserved characters, so "a b&c" becomes "a%20b%26c"; the
        // result already has a scheme, so visit leaves it as it is.
        visit(context, SEARCH_URL + Uri.encode(text));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser_web);
        titleView = findViewById(R.id.browser_web_title);
        bookmarkView = findViewById(R.id.browser_web_bookmark);
        progressBar = findViewById(R.id.browser_web_progress);
        webView = findViewById(R.id.browser_web_view);

        // Read before updateBookmarkView and the click listener, because both use pageUrl.
        pageUrl = getIntent().getStringExtra(EXTRA_URL);
        pageTitle = pageUrl;
        titleView.setText(pageTitle);
        updateBookmarkView();
        bookmarkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The store is checked at click time, so after a link is followed inside the page
                // the toggle acts on that page.
                if (BookmarkStore.containsBookmark(pageUrl)) {
                    BookmarkStore.removeBookmark(pageUrl);
                } else {
                    BookmarkStore.addBookmark(pageTitle, pageUrl, true);
                }
                // Refreshes the label so it names what the next click will do.
                updateBookmarkView();
            }
        });
        webView.loadUrl(pageUrl);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is shared by all X5WebViews, so only the screen in front takes it.
        X5WebView.setX5WebViewListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared so that page events arriving while the screen is in the background touch none of
        // its views; onResume takes the listener back.
        X5WebView.setX5WebViewListener(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called after super.onDestroy, once the screen is finishing; nothing here uses the web
        // view afterwards.
        webView.destroy();
    }

    private void updateBookmarkView() {
        // Shows the remove label when the current address is stored, and the add label otherwise.
        bookmarkView.setText(BookmarkStore.containsBookmark(pageUrl)
                ? R.string.browser_remove_bookmark : R.string.browser_add_bookmark);
    }

    @Override
    public void onPageStarted2(WebView webView, String s, Bitmap bitmap) {
        // Links followed inside the page change the address that the bookmark button acts on.
        pageUrl = s;
        // The title falls back to the new address until onReceivedTitle2 supplies the page's own
        // title.
        pageTitle = s;
        titleView.setText(s);
        updateBookmarkView();
    }

    @Override
    public void onReceivedTitle2(WebView webView, String title) {
        // Only the title changes; pageUrl stays the last started address, so a bookmark saved now
        // pairs this title with that address.
        pageTitle = title;
        titleView.setText(title);
    }

    @Override
    public void onProgressChanged2(WebView webView, int newProgress) {
        progressBar.setProgress(newProgress);
        // The bar is hidden at 100 and shown again for any lower value, so the next load brings it
        // back.
        progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onReceivedSslError2(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // A page with a bad certificate is not loaded.
        sslErrorHandler.cancel();
    }

    @Override
    public void onPageFinished2(WebView webView, String s) {
    }

    @Override
    public void onReceivedError2(WebView view, int errorCode, String description, String failingUrl) {
    }

    @Override
    public void onReceivedHttpError2(WebView webView, WebResourceRequest webResourceRequest,
                                     WebResourceResponse webResourceResponse) {
    }
}
