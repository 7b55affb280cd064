// Stand-in for Facebook Audience Network (com.facebook.ads.Ad): an ad of any format.
package com.facebook.ads;

public interface Ad {
    void loadAd();

    void destroy();
}
