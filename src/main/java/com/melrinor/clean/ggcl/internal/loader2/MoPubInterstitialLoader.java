package com.melrinor.clean.ggcl.internal.loader2;

import android.content.Context;

import com.melrinor.clean.ggcl.internal.advert.base.AdLoadListener;
import com.melrinor.clean.ggcl.internal.advert.base.AdLoader;
import com.melrinor.clean.ggcl.internal.advert.base.AdRenderer;
import com.melrinor.clean.ggcl.internal.advert.base.AdSource;
import com.melrinor.clean.ggcl.internal.advert.base.Placement;
import com.melrinor.clean.ggcl.internal.scheduler.RequestManager;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

/**
 * MoPub interstitial: shown reports the impression, dismissed reports the close.
 */
public class MoPubInterstitialLoader extends AdLoader {

    public MoPubInterstitialLoader(Placement placement) {
        super(placement);
    }

    @Override
    protected void load(Context context, final AdLoadListener listener) {
        final MoPubInterstitial interstitial = new MoPubInterstitial(context, getPlacement().getId());
        final Source source = new Source(getPlacement(), interstitial);
        interstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(MoPubInterstitial ad) {
                listener.onLoaded(MoPubInterstitialLoader.this, source);
            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial ad, MoPubErrorCode errorCode) {
                listener.onError(MoPubInterstitialLoader.this, source, "MoPub error " + errorCode);
                source.destroy();
            }

            @Override
            public void onInterstitialShown(MoPubInterstitial ad) {
                RequestManager.reportShown(source);
            }

            @Override
            public void onInterstitialDismissed(MoPubInterstitial ad) {
                RequestManager.reportDismissed(source);
            }
        });
        interstitial.load();
    }

    static class Source extends AdSource {
        private final MoPubInterstitial interstitial;

        Source(Placement placement, MoPubInterstitial interstitial) {
            super(placement);
            this.interstitial = interstitial;
        }

        @Override
        public void show(Context context) {
            interstitial.show();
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
            return interstitial;
        }

        @Override
        protected void release() {
            interstitial.destroy();
        }
    }
}
