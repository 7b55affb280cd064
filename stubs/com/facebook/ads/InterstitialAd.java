// Stand-in for Facebook Audience Network (com.facebook.ads.InterstitialAd). No network and no
// screen: a load reports success on the main thread; show reports the ad displayed and then
// dismissed. destroy frees the loaded ad; a show already under way still reports its dismissal.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd implements Ad {
    private static final String TAG = "AudienceNetwork";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private InterstitialAdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (placementId == null || placementId.length() == 0) {
                    Log.w(TAG, "placement id must be set");
                    adListener.onError(InterstitialAd.this, new AdError(1002, "Invalid placement id"));
                    return;
                }
                loaded = true;
                Log.i(TAG, "loaded interstitial for " + placementId);
                adListener.onAdLoaded(InterstitialAd.this);
            }
        });
    }

    public boolean show() {
        if (!loaded) {
            Log.w(TAG, "interstitial not loaded yet");
            return false;
        }
        loaded = false;
        Log.i(TAG, "showing interstitial " + placementId);
        final InterstitialAdListener listener = adListener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialDisplayed(InterstitialAd.this);
            }
        });
        // Dismissal is queued right behind the display with no user action, whereas the real ad
        // stays on screen until the user closes it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialDismissed(InterstitialAd.this);
            }
        });
        return true;
    }

    @Override
    public void destroy() {
        loaded = false;
    }
}
