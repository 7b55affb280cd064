// Stand-in for Facebook Audience Network (com.facebook.ads.InterstitialAdListener): interstitial
// events, on the main thread.
package com.facebook.ads;

public interface InterstitialAdListener {
    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
