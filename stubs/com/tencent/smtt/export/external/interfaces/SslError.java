// Stand-in for the Tencent X5 (TBS) SDK's com.tencent.smtt.export.external.interfaces.SslError:
// carries the android.net.http.SslError reported by the system WebView inside com.tencent.smtt.sdk.WebView.
package com.tencent.smtt.export.external.interfaces;

public class SslError {

    private final android.net.http.SslError error;

    public SslError(android.net.http.SslError error) {
        this.error = error;
    }
}
