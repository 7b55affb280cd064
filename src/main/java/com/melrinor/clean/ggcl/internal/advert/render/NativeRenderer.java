package com.melrinor.clean.ggcl.internal.advert.render;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brisarel.cherish.almighty.clean.R;
import com.melrinor.clean.ggcl.external.config.PositionFilter;
import com.melrinor.clean.ggcl.internal.advert.base.AdRenderer;
import com.melrinor.clean.ggcl.internal.advert.base.AdSource;
import com.melrinor.clean.ggcl.internal.scheduler.RequestManager;

/**
 * Renders a native ad into the native ad layout; the in-list row and the banner slots
 * (PositionFilter) take the compact one. The close button hides the ad and reports it closed.
 * Each network's source fills the title and registers the view in bindAd.
 */
public abstract class NativeRenderer implements AdRenderer {
    private final Context context;
    private final int layoutId;
    private final AdSource source;
    private View view;
    private TextView titleView;

    public NativeRenderer(Context context, int pos, AdSource source) {
        this.context = context;
        this.source = source;
        layoutId = PositionFilter.isSpecialPosition(pos) ? R.layout.ggcl_ad_native_small : R.layout.ggcl_ad_native;
    }

    @Override
    public View createView(ViewGroup parent) {
        view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        titleView = view.findViewById(R.id.ggcl_ad_title);
        view.findViewById(R.id.ggcl_ad_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.setVisibility(View.GONE);
                RequestManager.reportClosed(source);
            }
        });
        return view;
    }

    protected View getView() {
        return view;
    }

    protected TextView getTitleView() {
        return titleView;
    }
}
