/*
 * Loads an AdMob banner for one placement and wraps the AdView in an AdSource. The view is built,
 * sized and given the placement id, and its listener turns the SDK's callbacks into one
 * AdLoadListener call plus an impression report; loadAd then starts the request. The AdView is
 * itself the ad object, so BannerRenderer moves it into its frame and destroy frees it.
 */
package com.melrinor.clean.ggcl.internal.loader2;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.melrinor.clean.ggcl.internal.advert.base.AdLoadListener;
import com.melrinor.clean.ggcl.internal.advert.base.AdLoader;
import com.melrinor.clean.ggcl.internal.advert.base.AdRenderer;
import com.melrinor.clean.ggcl.internal.advert.base.AdSource;
import com.melrinor.clean.ggcl.internal.advert.base.Placement;
import com.melrinor.clean.ggcl.internal.advert.render.BannerRenderer;
import com.melrinor.clean.ggcl.internal.scheduler.RequestManager;

/**
 * AdMob banner; the plain banner format takes the 300x250 rectangle.
 */
public class AdMobBannerLoader extends AdLoader {
    /**
     * Fixed per loader; each load builds a fresh AdView at this size.
     */
    private final AdSize adSize;

    public AdMobBannerLoader(Placement placement) {
        this(placement, AdSize.MEDIUM_RECTANGLE);
    }

    public AdMobBannerLoader(Placement placement, AdSize adSize) {
        super(placement);
        this.adSize = adSize;
    }

    @Override
    protected void load(Context context, final AdLoadListener listener) {
        // One AdView per load, owned by the Source below, so destroying that Source destroys this
        // view.
        final AdView adView = new AdView(context);
        adView.setAdSize(adSize);
        adView.setAdUnitId(getPlacement().getId());
        // The Source exists before the request, so success and failure hand the listener the same
        // object.
        final Source source = new Source(getPlacement(), adView);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                listener.onLoaded(AdMobBannerLoader.this, source);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The listener sees the source before it is destroyed; afterwards isExpired is
                // true for it and its AdView is gone.
                listener.onError(AdMobBannerLoader.this, source, "AdMob error " + errorCode);
                source.destroy();
            }

            @Override
            public void onAdImpression() {
                RequestManager.reportShown(source);
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }

    static class Source extends AdSource {
        private final AdView adView;

        Source(Placement placement, AdView adView) {
            super(placement);
            this.adView = adView;
        }

        @Override
        public AdRenderer createHolder(Context context, int pos) {
            return new BannerRenderer(context);
        }

        @Override
        public Object getAd() {
            return adView;
        }

        @Override
        protected void release() {
            adView.destroy();
        }
    }
}
