package com.melrinor.clean.ggcl.internal.loader2;

import android.content.Context;
import android.view.View;

import com.melrinor.clean.ggcl.internal.advert.base.AdLoadListener;
import com.melrinor.clean.ggcl.internal.advert.base.AdLoader;
import com.melrinor.clean.ggcl.internal.advert.base.AdRenderer;
import com.melrinor.clean.ggcl.internal.advert.base.AdSource;
import com.melrinor.clean.ggcl.internal.advert.base.Placement;
import com.melrinor.clean.ggcl.internal.advert.render.NativeRenderer;
import com.melrinor.clean.ggcl.internal.scheduler.RequestManager;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;

/**
 * MoPub native ad, rendered in the native ad layout with its title.
 */
public class MoPubNativeLoader extends AdLoader {

    public MoPubNativeLoader(Placement placement) {
        super(placement);
    }

    @Override
    protected void load(Context context, final AdLoadListener listener) {
        final Source source = new Source(getPlacement());
        source.moPubNative = new MoPubNative(context, getPlacement().getId(), new MoPubNative.MoPubNativeNetworkListener() {
            @Override
            public void onNativeLoad(NativeAd nativeAd) {
                source.nativeAd = nativeAd;
                nativeAd.setMoPubNativeEventListener(new NativeAd.MoPubNativeEventListener() {
                    @Override
                    public void onImpression(View view) {
                        RequestManager.reportShown(source);
                    }
                });
                listener.onLoaded(MoPubNativeLoader.this, source);
            }

            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
                listener.onError(MoPubNativeLoader.this, source, "MoPub error " + errorCode);
                source.destroy();
            }
        });
        source.moPubNative.makeRequest();
    }

    /**
     * Holds the request, and the ad once it is loaded.
     */
    static class Source extends AdSource {
        private MoPubNative moPubNative;
        private NativeAd nativeAd;

        Source(Placement placement) {
            super(placement);
        }

        @Override
        public AdRenderer createHolder(Context context, int pos) {
            return new NativeRenderer(context, pos, this) {
                @Override
                public void bindAd(Object ad) {
                    NativeAd nativeAd = (NativeAd) ad;
                    getTitleView().setText(nativeAd.getTitle());
                    nativeAd.prepare(getView());
                }
            };
        }

        @Override
        public Object getAd() {
            return nativeAd;
        }

        @Override
        protected void release() {
            moPubNative.destroy();
            if (nativeAd != null) {
                nativeAd.destroy();
            }
        }
    }
}
