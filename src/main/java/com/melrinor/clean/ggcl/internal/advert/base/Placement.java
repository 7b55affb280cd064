package com.melrinor.clean.ggcl.internal.advert.base;

import android.text.TextUtils;

/**
 * One ad unit: format, network (placement type) and unit id. Positions share placements,
 * so the position is not part of it.
 */
public class Placement {
    private final int format;
    private final int placementType;
    private final String id;

    public Placement(int format, int placementType, String id) {
        this.format = format;
        this.placementType = placementType;
        this.id = id;
    }

    /**
     * 1 banner, 2 standard 320x50 banner, 3 native, 4 interstitial.
     */
    public int getFormat() {
        return format;
    }

    /**
     * 0 none, 2 Facebook, 3 and 11 AdMob, 14 MoPub.
     */
    public int getPlacementType() {
        return placementType;
    }

    /**
     * The network code again, under the name the event reports use.
     */
    public int getStatus() {
        return placementType;
    }

    public String getId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Placement)) {
            return false;
        }
        Placement other = (Placement) o;
        return format == other.format && placementType == other.placementType && TextUtils.equals(id, other.id);
    }

    @Override
    public int hashCode() {
        return (format * 31 + placementType) * 31 + (id == null ? 0 : id.hashCode());
    }

    @Override
    public String toString() {
        return format + "/" + placementType + "/" + id;
    }
}
