// Stand-in for the MoPub SDK (com.mopub.mobileads.MoPubInterstitial). No network and no screen:
// a load reports success on the main thread; show reports the ad shown and then dismissed.
// destroy frees the loaded ad; a show already under way still reports its dismissal.
package com.mopub.mobileads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class MoPubInterstitial {
    private static final String TAG = "MoPub";

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private InterstitialAdListener listener;
    private boolean ready;

    public MoPubInterstitial(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId == null || adUnitId.length() == 0) {
                    Log.w(TAG, "ad unit id must be set");
                    listener.onInterstitialFailed(MoPubInterstitial.this, MoPubErrorCode.MISSING_AD_UNIT_ID);
                    return;
                }
                ready = true;
                Log.i(TAG, "loaded interstitial for " + adUnitId);
                listener.onInterstitialLoaded(MoPubInterstitial.this);
            }
        });
    }

    public boolean show() {
        if (!ready) {
            Log.w(TAG, "interstitial not ready yet");
            return false;
        }
        ready = false;
        Log.i(TAG, "showing interstitial " + adUnitId);
        final InterstitialAdListener shownListener = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                shownListener.onInterstitialShown(MoPubInterstitial.this);
            }
        });
        // Dismissal is queued right after the shown event with no user action, whereas the real ad
        // stays up until the user closes it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                shownListener.onInterstitialDismissed(MoPubInterstitial.this);
            }
        });
        return true;
    }

    public void destroy() {
        ready = false;
    }
}
