package com.melrinor.clean.ggcl.internal.loader2;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.melrinor.clean.ggcl.internal.advert.base.AdLoadListener;
import com.melrinor.clean.ggcl.internal.advert.base.AdLoader;
import com.melrinor.clean.ggcl.internal.advert.base.AdRenderer;
import com.melrinor.clean.ggcl.internal.advert.base.AdSource;
import com.melrinor.clean.ggcl.internal.advert.base.Placement;
import com.melrinor.clean.ggcl.internal.advert.render.BannerRenderer;
import com.melrinor.clean.ggcl.internal.scheduler.RequestManager;

/**
 * Facebook banner in the 250 dp rectangle, like the AdMob banner of the same format.
 */
public class FacebookBannerLoader extends AdLoader {

    public FacebookBannerLoader(Placement placement) {
        super(placement);
    }

    @Override
    protected void load(Context context, final AdLoadListener listener) {
        final AdView adView = new AdView(context, getPlacement().getId(), AdSize.RECTANGLE_HEIGHT_250);
        final Source source = new Source(getPlacement(), adView);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                listener.onLoaded(FacebookBannerLoader.this, source);
            }

            @Override
            public void onError(Ad ad, AdError error) {
                listener.onError(FacebookBannerLoader.this, source,
                        "Facebook error " + error.getErrorCode() + " " + error.getErrorMessage());
                source.destroy();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                RequestManager.reportShown(source);
            }
        });
        adView.loadAd();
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
