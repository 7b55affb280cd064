package com.melrinor.clean.ggcl.internal.loader2;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.melrinor.clean.ggcl.internal.advert.base.AdLoadListener;
import com.melrinor.clean.ggcl.internal.advert.base.AdLoader;
import com.melrinor.clean.ggcl.internal.advert.base.AdRenderer;
import com.melrinor.clean.ggcl.internal.advert.base.AdSource;
import com.melrinor.clean.ggcl.internal.advert.base.Placement;
import com.melrinor.clean.ggcl.internal.advert.render.BannerRenderer;
import com.melrinor.clean.ggcl.internal.scheduler.RequestManager;

/**
 * AdMob native express ad, a template-rendered view of 300x250.
 */
public class AdMobNativeExpressLoader extends AdLoader {
    public AdMobNativeExpressLoader(Placement placement) {
        super(placement);
    }

    @Override
    protected void load(Context context, final AdLoadListener listener) {
        final NativeExpressAdView expressView = new NativeExpressAdView(context);
        expressView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        expressView.setAdUnitId(getPlacement().getId());
        final Source source = new Source(getPlacement(), expressView);
        expressView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                listener.onLoaded(AdMobNativeExpressLoader.this, source);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                listener.onError(AdMobNativeExpressLoader.this, source, "AdMob error " + errorCode);
                source.destroy();
            }

            @Override
            public void onAdImpression() {
                RequestManager.reportShown(source);
            }
        });
        expressView.loadAd(new AdRequest.Builder().build());
    }

    static class Source extends AdSource {
        private final NativeExpressAdView expressView;

        Source(Placement placement, NativeExpressAdView expressView) {
            super(placement);
            this.expressView = expressView;
        }

        @Override
        public AdRenderer createHolder(Context context, int pos) {
            return new BannerRenderer(context);
        }

        @Override
        public Object getAd() {
            return expressView;
        }

        @Override
        protected void release() {
            expressView.destroy();
        }
    }
}
