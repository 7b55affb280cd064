// Stand-in for Facebook Audience Network (com.facebook.ads.NativeAd). No network: a load reports
// success on the main thread with the headline "Ad"; the app renders it. The impression is logged
// once the registered view is attached to a window.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

public class NativeAd implements Ad {
    private static final String TAG = "AudienceNetwork";

    private final String placementId;
    private AdListener adListener;
    private String headline;
    private boolean impressionLogged;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (placementId == null || placementId.length() == 0) {
                    Log.w(TAG, "placement id must be set");
                    adListener.onError(NativeAd.this, new AdError(1002, "Invalid placement id"));
                    return;
                }
                headline = "Ad";
                Log.i(TAG, "loaded native ad for " + placementId);
                adListener.onAdLoaded(NativeAd.this);
            }
        });
    }

    public String getAdHeadline() {
        return headline;
    }

    public void registerViewForInteraction(View view) {
        if (view.isAttachedToWindow()) {
            logImpression();
        } else {
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    logImpression();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }

    private void logImpression() {
        if (!impressionLogged && adListener != null) {
            impressionLogged = true;
            adListener.onLoggingImpression(this);
        }
    }

    /**
     * Stops the ad's events; a rendered view stays as it is.
     */
    @Override
    public void destroy() {
        adListener = null;
    }
}
