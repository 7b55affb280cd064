package com.melrinor.clean.ggcl.internal.advert.base;

import android.content.Context;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * A loaded ad of one network. The loaders' subclasses report its impression
 * (RequestManager.reportShown), an interstitial's dismissal (reportDismissed) and a closed native
 * ad (reportClosed).
 */
public abstract class AdSource {
    /**
     * Loaded ads are usable for an hour.
     */
    private static final long TIME_TO_LIVE = 60 * 60 * 1000;

    /**
     * Unshown ads (expire time 0) first, then the earliest shown; newest load first among equals.
     */
    public static final Comparator<AdSource> EXPIRE_ORDER = new Comparator<AdSource>() {
        @Override
        public int compare(AdSource a, AdSource b) {
            if (a.expireTime != b.expireTime) {
                return a.expireTime < b.expireTime ? -1 : 1;
            }
            if (a.loadTime != b.loadTime) {
                return a.loadTime > b.loadTime ? -1 : 1;
            }
            return 0;
        }
    };

    /**
     * Ads that went into the pool and are not destroyed yet.
     */
    private static final ArrayList<AdSource> loadedSources = new ArrayList<AdSource>();

    private final Placement placement;
    private int type;
    private long loadTime;
    private long expireTime;
    private boolean destroyed;

    public AdSource(Placement placement) {
        this.placement = placement;
    }

    public Placement getPlacement() {
        return placement;
    }

    /**
     * The position the ad was loaded or shown for.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Set when the ad goes into the pool.
     */
    public void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
        loadedSources.add(this);
    }

    /**
     * The time the ad was shown; 0 while unshown.
     */
    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    /**
     * Unshown and still usable.
     */
    public boolean isNeverExpire() {
        return expireTime == 0 && !isExpired();
    }

    /**
     * Destroyed, or loaded longer ago than its time to live.
     */
    public boolean isExpired() {
        return destroyed || System.currentTimeMillis() - loadTime > TIME_TO_LIVE;
    }

    /**
     * Releases the network's ad object once.
     */
    public void destroy() {
        if (destroyed) {
            return;
        }
        destroyed = true;
        loadedSources.remove(this);
        release();
    }

    /**
     * Destroys the pooled ads of a position.
     */
    public static void destroyByType(int type) {
        for (AdSource source : new ArrayList<AdSource>(loadedSources)) {
            if (source.getType() == type) {
                source.destroy();
            }
        }
    }

    /**
     * Shows a full-screen ad; ads rendered in a container have nothing to do here.
     */
    public void show(Context context) {
    }

    public abstract AdRenderer createHolder(Context context, int pos);

    /**
     * The network's ad object, handed to AdRenderer.bindAd.
     */
    public abstract Object getAd();

    protected abstract void release();
}
