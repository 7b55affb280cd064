// Stand-in for Facebook Audience Network (com.facebook.ads.AdView), a banner. No network: a load
// reports success on the main thread and shows a placeholder, a full-width solid box with the
// word "Ad". The impression is logged once the loaded ad is attached to a window.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout implements Ad {
    private static final String TAG = "AudienceNetwork";

    private final String placementId;
    private final AdSize adSize;
    private AdListener adListener;
    private boolean loaded;
    private boolean impressionLogged;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Nothing is fetched, so only an empty placement id fails, whereas the real SDK can also
     * report no fill or a network error.
     */
    @Override
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (placementId == null || placementId.length() == 0) {
                    Log.w(TAG, "placement id must be set");
                    if (adListener != null) {
                        adListener.onError(AdView.this, new AdError(1002, "Invalid placement id"));
                    }
                    return;
                }
                removeAllViews();
                TextView placeholder = new TextView(getContext());
                placeholder.setText("Ad");
                placeholder.setGravity(Gravity.CENTER);
                placeholder.setTextSize(24);
                placeholder.setTextColor(Color.WHITE);
                placeholder.setBackgroundColor(Color.parseColor("#3B5998"));
                addView(placeholder, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) (adSize.getHeight() * getResources().getDisplayMetrics().density + 0.5f)));
                loaded = true;
                Log.i(TAG, "loaded banner for " + placementId);
                if (adListener != null) {
                    adListener.onAdLoaded(AdView.this);
                }
                logImpression();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        logImpression();
    }

    private void logImpression() {
        if (loaded && !impressionLogged && isAttachedToWindow() && adListener != null) {
            impressionLogged = true;
            adListener.onLoggingImpression(this);
        }
    }

    /**
     * Stops the ad's events; the placeholder stays where it is.
     */
    @Override
    public void destroy() {
        adListener = null;
    }
}
