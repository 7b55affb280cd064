// Stand-in for the Tencent X5 (TBS) SDK's com.tencent.smtt.export.external.interfaces.WebResourceRequest:
// carries the android.webkit.WebResourceRequest reported by the system WebView inside com.tencent.smtt.sdk.WebView.
package com.tencent.smtt.export.external.interfaces;

public class WebResourceRequest {

    private final android.webkit.WebResourceRequest request;

    public WebResourceRequest(android.webkit.WebResourceRequest request) {
        this.request = request;
    }
}
