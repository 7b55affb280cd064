/*
 * Loads an AdMob interstitial for one placement and wraps it in an AdSource that is shown full
 * screen through show rather than rendered. Each load creates a new InterstitialAd. Its listener
 * maps loaded and failed to one AdLoadListener call each, and sends the ad's opening and closing
 * to RequestManager as shown and dismissed. A failed load destroys the Source, which only marks it
 * destroyed, since release frees nothing.
 */
package com.melrinor.clean.ggcl.internal.loader2;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.melrinor.clean.ggcl.internal.advert.base.AdLoadListener;
import com.melrinor.clean.ggcl.internal.advert.base.AdLoader;
import com.melrinor.clean.ggcl.internal.advert.base.AdRenderer;
import com.melrinor.clean.ggcl.internal.advert.base.AdSource;
import com.melrinor.clean.ggcl.internal.advert.base.Placement;
import com.melrinor.clean.ggcl.internal.scheduler.RequestManager;

/**
 * AdMob interstitial: opening reports the impression, closing reports the dismissal.
 */
public class AdMobInterstitialLoader extends AdLoader {

    public AdMobInterstitialLoader(Placement placement) {
        super(placement);
    }

    @Override
    protected void load(Context context, final AdLoadListener listener) {
        final InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(getPlacement().getId());
        // Built before the request so that every callback below refers to this same Source.
        final Source source = new Source(getPlacement(), interstitialAd);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                listener.onLoaded(AdMobInterstitialLoader.this, source);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                listener.onError(AdMobInterstitialLoader.this, source, "AdMob error " + errorCode);
                // Destroying after onError lets the listener read the source first; from then on
                // isExpired reports it expired.
                source.destroy();
            }

            @Override
            public void onAdOpened() {
                // The impression counts when the ad opens, not when it loads.
                RequestManager.reportShown(source);
            }

            @Override
            public void onAdClosed() {
                RequestManager.reportDismissed(source);
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    static class Source extends AdSource {
        private final InterstitialAd interstitialAd;

        Source(Placement placement, InterstitialAd interstitialAd) {
            super(placement);
            this.interstitialAd = interstitialAd;
        }

        @Override
        public void show(Context context) {
            // The context argument is unused; the InterstitialAd keeps the context it was created
            // with during load.
            interstitialAd.show();
        }

        /**
         * Full screen only, never rendered in a container.
         */
        @Override
        public AdRenderer createHolder(Context context, int pos) {
            return null;
        }

        @Override
        public Object getAd() {
            return interstitialAd;
        }

        /**
         * The AdMob interstitial holds nothing to free.
         */
        @Override
        protected void release() {
        }
    }
}
