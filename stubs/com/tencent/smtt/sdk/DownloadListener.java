// Stand-in for the Tencent X5 (TBS) SDK's com.tencent.smtt.sdk.DownloadListener: same callback as
// android.webkit.DownloadListener, to which com.tencent.smtt.sdk.WebView bridges it.
package com.tencent.smtt.sdk;

public interface DownloadListener {

    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                         long contentLength);
}
