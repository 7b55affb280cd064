package com.melrinor.clean.ggcl.internal.loader2;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.melrinor.clean.ggcl.internal.advert.base.AdLoadListener;
import com.melrinor.clean.ggcl.internal.advert.base.AdLoader;
import com.melrinor.clean.ggcl.internal.advert.base.AdRenderer;
import com.melrinor.clean.ggcl.internal.advert.base.AdSource;
import com.melrinor.clean.ggcl.internal.advert.base.Placement;
import com.melrinor.clean.ggcl.internal.advert.render.NativeRenderer;
import com.melrinor.clean.ggcl.internal.scheduler.RequestManager;

/**
 * Facebook native ad, rendered in the native ad layout with its headline.
 */
public class FacebookNativeLoader extends AdLoader {

    public FacebookNativeLoader(Placement placement) {
        super(placement);
    }

    @Override
    protected void load(Context context, final AdLoadListener listener) {
        final NativeAd nativeAd = new NativeAd(context, getPlacement().getId());
        final Source source = new Source(getPlacement(), nativeAd);
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                listener.onLoaded(FacebookNativeLoader.this, source);
            }

            @Override
            public void onError(Ad ad, AdError error) {
                listener.onError(FacebookNativeLoader.this, source,
                        "Facebook error " + error.getErrorCode() + " " + error.getErrorMessage());
                source.destroy();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                RequestManager.reportShown(source);
            }
        });
        nativeAd.loadAd();
    }

    static class Source extends AdSource {
        private final NativeAd nativeAd;

        Source(Placement placement, NativeAd nativeAd) {
            super(placement);
            this.nativeAd = nativeAd;
        }

        @Override
        public AdRenderer createHolder(Context context, int pos) {
            return new NativeRenderer(context, pos, this) {
                @Override
                public void bindAd(Object ad) {
                    NativeAd nativeAd = (NativeAd) ad;
                    getTitleView().setText(nativeAd.getAdHeadline());
                    nativeAd.registerViewForInteraction(getView());
                }
            };
        }

        @Override
        public Object getAd() {
            return nativeAd;
        }

        @Override
        protected void release() {
            nativeAd.destroy();
        }
    }
}
