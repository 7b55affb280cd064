// Stand-in for the Tencent X5 (TBS) SDK's com.tencent.smtt.sdk.WebChromeClient: the callbacks that
// com.tencent.smtt.sdk.WebView receives from its system android.webkit.WebView and hands on here.
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

public class WebChromeClient {

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    public void onReceivedIcon(WebView view, Bitmap icon) {
    }
}
