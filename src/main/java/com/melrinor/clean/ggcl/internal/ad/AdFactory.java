package com.melrinor.clean.ggcl.internal.ad;

import android.util.Log;

import com.melrinor.clean.ggcl.internal.advert.base.AdLoader;
import com.melrinor.clean.ggcl.internal.advert.base.Placement;
import com.melrinor.clean.ggcl.internal.loader2.AdMobBannerLoader;
import com.melrinor.clean.ggcl.internal.loader2.AdMobInterstitialLoader;
import com.melrinor.clean.ggcl.internal.loader2.AdMobNativeExpressLoader;
import com.melrinor.clean.ggcl.internal.loader2.FacebookBannerLoader;
import com.melrinor.clean.ggcl.internal.loader2.FacebookInterstitialLoader;
import com.melrinor.clean.ggcl.internal.loader2.FacebookNativeLoader;
import com.melrinor.clean.ggcl.internal.loader2.MoPubInterstitialLoader;
import com.melrinor.clean.ggcl.internal.loader2.MoPubNativeLoader;
import com.melrinor.clean.ggcl.internal.oter.StringDecryptor;
import com.google.android.gms.ads.AdSize;

public class AdFactory {

    // The placement format picks the loader family, the placement type picks the loader within it.
    public static AdLoader create(Placement placement) {
        AdLoader loader = null;
        switch (placement.getFormat()) {
            case 1:
                loader = createBannerLoader(placement);
                break;

            case 2:
                loader = createStandardBannerLoader(placement);
                break;

            case 3:
                Log.e(StringDecryptor.decrypt(""),"3");
                loader = createNativeLoader(placement);
                break;

            case 4:
                loader = createInterstitialLoader(placement);
                break;
        }
        return loader;
    }



    // Native loaders
    private static AdLoader createNativeLoader(Placement placement){
        AdLoader loader = null;
        switch (placement.getPlacementType()) {
            case 2:
            case 8:
            case 12:
                loader = new FacebookNativeLoader(placement);
                break;
            case 3:
            case 9:
                loader = new AdMobNativeExpressLoader(placement);
                break;
            case 14:
                loader = new MoPubNativeLoader(placement);
                break;
        }
        return loader;
    }

    // Interstitial loaders
    private static AdLoader createInterstitialLoader(Placement placement) {
        AdLoader loader = null;
        switch (placement.getPlacementType()) {
            case 2:
            case 8:
            case 12:
                Log.e(StringDecryptor.decrypt(""),"12");
                loader = new FacebookInterstitialLoader(placement);
                break;
            case 3:
            case 9:
            case 11:
                loader = new AdMobInterstitialLoader(placement);
                break;
            case 14:
                loader = new MoPubInterstitialLoader(placement);
                break;
        }
        return loader;
    }


    // Standard-size banner loaders
    private static AdLoader createStandardBannerLoader(Placement placement) {
        AdLoader loader = null;
        switch (placement.getPlacementType()) {
            case 11:
            case 13:
                loader = new AdMobBannerLoader(placement, AdSize.BANNER);
                break;
        }
        return loader;
    }

    // Banner loaders
    private static AdLoader createBannerLoader(Placement placement) {
        AdLoader loader = null;
        switch (placement.getPlacementType()) {
            case 2:
            case 8:
            case 12:
                Log.e(StringDecryptor.decrypt(""),"12");
                loader = new FacebookBannerLoader(placement);
                break;
            case 3:
            case 9:
            case 11:
            case 13:
                loader = new AdMobBannerLoader(placement);
                break;
        }
        return loader;
    }
}
