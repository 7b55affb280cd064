// Stand-in for Google Mobile Ads (com.google.android.gms.ads.InterstitialAd). No network and no
// screen: a load reports success on the main thread; show reports the ad opened and then closed.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class InterstitialAd {
    private static final String TAG = "GmsAds";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The real SDK throws IllegalStateException for an unset ad unit id; this stub
                // reports onAdFailedToLoad instead.
                if (adUnitId == null || adUnitId.length() == 0) {
                    Log.w(TAG, "ad unit id must be set");
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                    return;
                }
                loaded = true;
                Log.i(TAG, "loaded interstitial for " + adUnitId);
                adListener.onAdLoaded();
            }
        });
    }

    public void show() {
        if (!loaded) {
            Log.w(TAG, "interstitial not loaded yet");
            return;
        }
        loaded = false;
        Log.i(TAG, "showing interstitial " + adUnitId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                adListener.onAdOpened();
            }
        });
        // Closed follows opened at once, with no user action.
        handler.post(new Runnable() {
            @Override
            public void run() {
                adListener.onAdClosed();
            }
        });
    }
}
