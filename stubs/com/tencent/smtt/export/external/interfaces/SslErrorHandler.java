// Stand-in for the Tencent X5 (TBS) SDK's com.tencent.smtt.export.external.interfaces.SslErrorHandler:
// hands on to the android.webkit.SslErrorHandler of the system WebView inside com.tencent.smtt.sdk.WebView.
package com.tencent.smtt.export.external.interfaces;

public class SslErrorHandler {

    private final android.webkit.SslErrorHandler handler;

    public SslErrorHandler(android.webkit.SslErrorHandler handler) {
        this.handler = handler;
    }

    public void cancel() {
        handler.cancel();
    }
}
