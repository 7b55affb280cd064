// Stand-in for the Tencent X5 (TBS) SDK's com.tencent.smtt.export.external.interfaces.WebResourceResponse:
// carries an android.webkit.WebResourceResponse between the system WebView and the X5 clients.
package com.tencent.smtt.export.external.interfaces;

public class WebResourceResponse {

    private final android.webkit.WebResourceResponse response;

    public WebResourceResponse(android.webkit.WebResourceResponse response) {
        this.response = response;
    }

    public android.webkit.WebResourceResponse getResponse() {
        return response;
    }
}
