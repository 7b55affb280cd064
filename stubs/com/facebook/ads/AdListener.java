// Stand-in for Facebook Audience Network (com.facebook.ads.AdListener): banner and native ad
// events, on the main thread.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onLoggingImpression(Ad ad);
}
