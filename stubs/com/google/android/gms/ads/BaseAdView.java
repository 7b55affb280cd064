// Stand-in for Google Mobile Ads (com.google.android.gms.ads.BaseAdView). No network: a load
// reports success on the main thread and shows a placeholder, a solid box of the ad size with
// the word "Ad". The impression is reported once the loaded ad is attached to a window.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public abstract class BaseAdView extends FrameLayout {
    private static final String TAG = "GmsAds";

    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;
    private boolean impressionReported;

    BaseAdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The request is ignored, and no ad is fetched.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // This stub reports a missing size or ad unit id through onAdFailedToLoad, whereas
                // the real loadAd throws IllegalStateException.
                if (adUnitId == null || adUnitId.length() == 0 || adSize == null) {
                    Log.w(TAG, "ad unit id and size must be set");
                    if (adListener != null) {
                        adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                    }
                    return;
                }
                removeAllViews();
                float density = getResources().getDisplayMetrics().density;
                TextView placeholder = new TextView(getContext());
                placeholder.setText("Ad");
                placeholder.setGravity(Gravity.CENTER);
                placeholder.setTextSize(24);
                placeholder.setTextColor(Color.parseColor("#1A237E"));
                placeholder.setBackgroundColor(Color.parseColor("#90CAF9"));
                addView(placeholder, new LayoutParams((int) (adSize.getWidth() * density + 0.5f),
                        (int) (adSize.getHeight() * density + 0.5f)));
                loaded = true;
                impressionReported = false;
                Log.i(TAG, "loaded " + adSize + " ad for " + adUnitId);
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
                reportImpression();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportImpression();
    }

    private void reportImpression() {
        if (loaded && !impressionReported && isAttachedToWindow() && adListener != null) {
            impressionReported = true;
            adListener.onAdImpression();
        }
    }

    /**
     * Stops the ad's events; the placeholder stays where it is.
     */
    public void destroy() {
        adListener = null;
    }
}
