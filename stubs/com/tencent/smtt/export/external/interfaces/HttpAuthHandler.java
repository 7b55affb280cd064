// Stand-in for the Tencent X5 (TBS) SDK's com.tencent.smtt.export.external.interfaces.HttpAuthHandler:
// hands on to the android.webkit.HttpAuthHandler of the system WebView inside com.tencent.smtt.sdk.WebView.
package com.tencent.smtt.export.external.interfaces;

public class HttpAuthHandler {

    private final android.webkit.HttpAuthHandler handler;

    public HttpAuthHandler(android.webkit.HttpAuthHandler handler) {
        this.handler = handler;
    }

    public boolean useHttpAuthUsernamePassword() {
        return handler.useHttpAuthUsernamePassword();
    }

    public void cancel() {
        handler.cancel();
    }
}
