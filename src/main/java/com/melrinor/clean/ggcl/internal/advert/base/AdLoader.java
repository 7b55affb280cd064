package com.melrinor.clean.ggcl.internal.advert.base;

import android.content.Context;
import android.text.TextUtils;

/**
 * Loads one placement with its network's SDK.
 */
public abstract class AdLoader {
    private final Placement placement;
    private int type;

    public AdLoader(Placement placement) {
        this.placement = placement;
    }

    public Placement getPlacement() {
        return placement;
    }

    /**
     * The position the load is made for.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Time in ms during which the placement is not asked again after a load; 0 is none.
     */
    public long getExpireDuration() {
        return 0;
    }

    public boolean hasPlacementId() {
        return !TextUtils.isEmpty(placement.getId());
    }

    /**
     * A placement without an id is not loaded; otherwise the SDK load starts.
     */
    public void loadIfAllowed(Context context, AdLoadListener listener) {
        if (!hasPlacementId()) {
            listener.onFailed(this);
            return;
        }
        load(context, listener);
    }

    protected abstract void load(Context context, AdLoadListener listener);
}
