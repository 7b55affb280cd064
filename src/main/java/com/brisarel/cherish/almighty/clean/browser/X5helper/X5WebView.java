/*
 * Wraps the X5 WebView from the com.tencent.smtt SDK so a page loads with scripts, zoom, storage
 * and geolocation turned on, downloads go to the system download manager, and page events reach
 * one app-wide listener. The two-argument constructor, used when inflating from a layout, builds a
 * page client, a chrome client and a download handler, attaches them and then applies the
 * settings. The clients call into the static listener set by setX5WebViewListener, so every
 * instance shares it and it must be set before the events it needs arrive. While it is null,
 * events reach only the library's own handling.
 */
package com.brisarel.cherish.almighty.clean.browser.X5helper;

import android.app.DownloadManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;

import com.brisarel.cherish.almighty.clean.main.App;
import com.tencent.smtt.export.external.interfaces.HttpAuthHandler;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class X5WebView extends WebView {

    private static final String TAG = X5WebView.class.getSimpleName();

    private PageClient client;
    private ChromeClient chromeClient;
    private DownloadHandler downloadListener;
    /**
     * Static, so a single listener serves all instances; each call to setX5WebViewListener
     * replaces it, and it is kept until replaced or set to null.
     */
    private static WebViewListener listener;

    /**
     * Builds the clients but neither attaches them nor applies the settings, so a view made this
     * way keeps the library's default clients and settings.
     */
    public X5WebView(Context context) {
        super(context);
        initClients();
        setBackgroundColor(85621);
    }

    /**
     * The clients must exist before they are attached, hence initClients runs first; settings come
     * after, and the inner view is made clickable.
     */
    public X5WebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initClients();
        setWebViewClient(client);
        setWebChromeClient(chromeClient);
        setDownloadListener(downloadListener);
        configureSettings();
        getView().setClickable(true);
    }

    /**
     * Each instance gets its own three handlers, though all of them report to the shared static
     * listener.
     */
    private void initClients() {
        client = new PageClient();
        chromeClient = new ChromeClient();
        downloadListener = new DownloadHandler();
    }

    /**
     * 设置webview属性
     */
    private void configureSettings() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(false);
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        // LOAD_NO_CACHE makes page loads skip the HTTP cache; the app cache, database and DOM
        // storage settings around it are separate and stay enabled.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        // The cache, database and geolocation paths are private directories of the application,
        // created by getDir if absent, so every X5WebView in the app uses the same ones.
        String appCachePath = App.getInstance().getDir("appcache", Context.MODE_PRIVATE).getPath();
        settings.setAppCachePath(appCachePath);
        settings.setDatabasePath(App.getInstance().getDir("databases", Context.MODE_PRIVATE).getPath());
        settings.setGeolocationDatabasePath(App.getInstance().getDir("geolocation", Context.MODE_PRIVATE).getPath());
    }

    /**
     * Only delegates to the superclass, so drawing is unchanged.
     */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        return super.drawChild(canvas, child, drawingTime);
    }

    /**
     * Replaces the listener for all instances at once; passing null stops forwarding.
     */
    public static void setX5WebViewListener(WebViewListener l) {
        listener = l;
    }

    /**
     * Each callback mirrors a client event under a name ending in 2 and gets the same arguments;
     * the clients call it only when a listener is set.
     */
    public interface WebViewListener {

        void onProgressChanged2(WebView webView, int newProgress);

        void onReceivedError2(WebView view, int errorCode,
                              String description, String failingUrl);

        void onReceivedSslError2(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError);

        void onReceivedHttpError2(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse);

        void onReceivedTitle2(WebView webView, String title);

        void onPageStarted2(WebView webView, String s, Bitmap bitmap);

        void onPageFinished2(WebView webView, String s);
    }

    /**
     * Every download the page starts is handed to the system DownloadManager; the user agent and
     * size arguments are not used, and no headers are added to the request.
     */
    private class DownloadHandler implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String ua, String contentDisposition,
                                    String mimetype, long size) {
            // URLUtil derives the name from the Content-Disposition header, the URL and the MIME
            // type.
            String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            // Saves into that subdirectory of the external public storage root; the id returned by
            // enqueue is not kept, so the download is not tracked here.
            request.setDestinationInExternalPublicDir("/download", fileName);
            DownloadManager manager = (DownloadManager) App.getInstance()
                    .getSystemService(Context.DOWNLOAD_SERVICE);
            manager.enqueue(request);
        }

    }


    /**
     * Forwards page start, finish and error events to the static listener and leaves loading
     * decisions to the superclass.
     */
    private class PageClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (listener != null) {
                listener.onReceivedError2(view, errorCode, description, failingUrl);
            }
        }

        /**
         * With a listener set, it alone gets the SSL error and the handler, and so must call
         * proceed or cancel itself; only without a listener does the superclass handle it.
         */
        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            if (listener != null) {
                listener.onReceivedSslError2(webView, sslErrorHandler, sslError);
            } else {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
            }
        }

        /**
         * The listener hears of a page start before the superclass runs, and likewise for the
         * finish below; for errors the superclass runs first.
         */
        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            if (listener != null) {
                listener.onPageStarted2(webView, s, bitmap);
            }
            super.onPageStarted(webView, s, bitmap);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (listener != null) {
                listener.onPageFinished2(view, url);
            }
            super.onPageFinished(view, url);
        }

        /**
         * Logs each URL at error level and keeps the default loading decision.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e(TAG, url);
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
            return super.shouldInterceptRequest(webView, webResourceRequest);
        }

        @Override
        public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
            super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
            if (listener != null) {
                listener.onReceivedHttpError2(webView, webResourceRequest, webResourceResponse);
            }
        }

        /**
         * Every HTTP authentication challenge is cancelled without a prompt, and the listener is
         * not told.
         */
        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            handler.cancel();
        }
    }

    /**
     * Forwards title and progress changes to the static listener; the icon callback only
     * delegates.
     */
    private class ChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (listener != null) {
                listener.onReceivedTitle2(view, title);
            }
        }

        /**
         * Progress values pass through as the library gives them, before the superclass sees them.
         */
        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            if (listener != null) {
                listener.onProgressChanged2(webView, newProgress);
            }
            super.onProgressChanged(webView, newProgress);
        }

        @Override
        public void onReceivedIcon(WebView webView, Bitmap bitmap) {
            super.onReceivedIcon(webView, bitmap);
        }
    }


}
