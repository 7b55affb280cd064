package com.melrinor.clean.ggcl.internal.advert.base;

import android.view.View;
import android.view.ViewGroup;

/**
 * Builds the view of a loaded ad: createView inflates the ad layout, bindAd fills it from the
 * network's ad object (AdSource.getAd()).
 */
public interface AdRenderer {
    View createView(ViewGroup parent);

    void bindAd(Object ad);
}
