package com.melrinor.clean.ggcl.internal.loader2;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.melrinor.clean.ggcl.internal.advert.base.AdLoadListener;
import com.melrinor.clean.ggcl.internal.advert.base.AdLoader;
import com.melrinor.clean.ggcl.internal.advert.base.AdRenderer;
import com.melrinor.clean.ggcl.internal.advert.base.AdSource;
import com.melrinor.clean.ggcl.internal.advert.base.Placement;
import com.melrinor.clean.ggcl.internal.scheduler.RequestManager;

/**
 * Facebook interstitial: display reports the impression, dismissal reports the close.
 */
public class FacebookInterstitialLoader extends AdLoader {

    public FacebookInterstitialLoader(Placement placement) {
        super(placement);
    }

    @Override
    protected void load(Context context, final AdLoadListener listener) {
        final InterstitialAd interstitialAd = new InterstitialAd(context, getPlacement().getId());
        final Source source = new Source(getPlacement(), interstitialAd);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                listener.onLoaded(FacebookInterstitialLoader.this, source);
            }

            @Override
            public void onError(Ad ad, AdError error) {
                listener.onError(FacebookInterstitialLoader.this, source,
                        "Facebook error " + error.getErrorCode() + " " + error.getErrorMessage());
                source.destroy();
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                RequestManager.reportShown(source);
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                RequestManager.reportDismissed(source);
            }
        });
        interstitialAd.loadAd();
    }

    static class Source extends AdSource {
        private final InterstitialAd interstitialAd;

        Source(Placement placement, InterstitialAd interstitialAd) {
            super(placement);
            this.interstitialAd = interstitialAd;
        }

        @Override
        public void show(Context context) {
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

        @Override
        protected void release() {
            interstitialAd.destroy();
        }
    }
}
