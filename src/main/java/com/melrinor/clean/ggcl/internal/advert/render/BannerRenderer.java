package com.melrinor.clean.ggcl.internal.advert.render;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brisarel.cherish.almighty.clean.R;
import com.melrinor.clean.ggcl.internal.advert.base.AdRenderer;

/**
 * Renders ads that are views themselves (banners): the ad view moves into a plain frame.
 */
public class BannerRenderer implements AdRenderer {
    private final Context context;
    private FrameLayout frame;

    public BannerRenderer(Context context) {
        this.context = context;
    }

    @Override
    public View createView(ViewGroup parent) {
        frame = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.ggcl_ad_banner, parent, false);
        return frame;
    }

    @Override
    public void bindAd(Object ad) {
        View adView = (View) ad;
        // An ad view shown before sits in its old frame; a view has one parent only.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        frame.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
