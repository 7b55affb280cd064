// Stand-in for the MoPub SDK (com.mopub.nativeads.MoPubNative). No network: a request reports a
// loaded NativeAd on the main thread.
package com.mopub.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class MoPubNative {
    private static final String TAG = "MoPub";

    public interface MoPubNativeNetworkListener {
        void onNativeLoad(NativeAd nativeAd);

        void onNativeFail(NativeErrorCode errorCode);
    }

    private final String adUnitId;
    private MoPubNativeNetworkListener listener;

    public MoPubNative(Context context, String adUnitId, MoPubNativeNetworkListener listener) {
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    public void makeRequest() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (adUnitId == null || adUnitId.length() == 0) {
                    Log.w(TAG, "ad unit id must be set");
                    listener.onNativeFail(NativeErrorCode.INVALID_REQUEST_URL);
                    return;
                }
                Log.i(TAG, "loaded native ad for " + adUnitId);
                // Any non-empty id gets an ad titled "Ad", whereas the real SDK can fail with no
                // fill or a network error.
                listener.onNativeLoad(new NativeAd("Ad"));
            }
        });
    }

    /**
     * A request under way reports nothing any more.
     */
    public void destroy() {
        listener = null;
    }
}
