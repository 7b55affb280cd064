package com.melrinor.clean.ggcl.internal.service;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.melrinor.clean.ggcl.external.config.AppContext;
import com.melrinor.clean.ggcl.internal.advert.base.AdRenderer;
import com.melrinor.clean.ggcl.internal.advert.base.AdSource;
import com.melrinor.clean.ggcl.internal.scheduler.RequestManager;

/**
 * The screens' ad calls, over one RequestManager built with the application context.
 */
public class AdCacheService {
    private static RequestManager requestManager;
    private static SparseArray<ViewGroup> containers = new SparseArray<ViewGroup>();

    public static RequestManager getAdLoader() {
        if (requestManager == null) {
            requestManager = new RequestManager(AppContext.appContext);
        }
        return requestManager;
    }

    /**
     * Runs the position's waterfall; the loaded ad goes into the shared pool.
     */
    public static void loadAd(int pos) {
        getAdLoader().startRequest(pos);
    }

    /**
     * Puts the best pooled ad for pos into the container, now or when the position's load
     * arrives. An ad already in the container stays unless an unshown one is there to replace it.
     */
    public static void showAd(final int pos, final ViewGroup container) {
        containers.put(pos, container);
        getAdLoader().setResultCallback(pos, new RequestManager.ResultCallback() {
            @Override
            public void onResult(AdSource source) {
                putAd(pos, container, source);
            }
        });
        AdSource source = getAdLoader().getPendingItem(pos);
        if (source != null) {
            putAd(pos, container, source);
        }
    }

    private static void putAd(int pos, ViewGroup container, AdSource source) {
        View current = container.getChildCount() > 0 ? container.getChildAt(0) : null;
        if (current != null && current.getVisibility() == View.VISIBLE
                && (current.getTag() == source || source.getExpireTime() != 0)) {
            return;
        }
        source.setType(pos);
        AdRenderer renderer = source.createHolder(container.getContext(), pos);
        View view = renderer.createView(container);
        view.setTag(source);
        container.removeAllViews();
        container.addView(view);
        renderer.bindAd(source.getAd());
    }

    /**
     * Shows the pooled interstitial of pos; its close reaches the callback (which may be null).
     * Returns false when none is pooled.
     */
    public static boolean requestAd(int pos, Context context, RequestManager.FinishCallback callback) {
        AdSource source = getAdLoader().getPendingItem(pos);
        if (source == null) {
            return false;
        }
        getAdLoader().setFinishCallback(pos, callback);
        source.setType(pos);
        source.show(context);
        return true;
    }

    /**
     * Drops the position's callbacks, the ad in its container and its pooled ads, so that the
     * next loadAd loads afresh.
     */
    public static void destroyAd(int pos) {
        RequestManager loader = getAdLoader();
        loader.removeResultCallback(pos);
        loader.removeFinishCallback(pos);
        loader.removeCloseCallback(pos);
        ViewGroup container = containers.get(pos);
        if (container != null) {
            container.removeAllViews();
            containers.remove(pos);
        }
        AdSource.destroyByType(pos);
    }
}
