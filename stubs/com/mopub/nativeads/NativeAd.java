// Stand-in for the MoPub SDK (com.mopub.nativeads.NativeAd): a loaded native ad with its title;
// the app renders it. The impression is reported once the prepared view is attached to a window.
package com.mopub.nativeads;

import android.view.View;

public class NativeAd {

    public interface MoPubNativeEventListener {
        void onImpression(View view);
    }

    private final String title;
    private MoPubNativeEventListener eventListener;
    private boolean impressionRecorded;

    NativeAd(String title) {
        this.title = title;
    }

    public void setMoPubNativeEventListener(MoPubNativeEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public String getTitle() {
        return title;
    }

    public void prepare(View view) {
        if (view.isAttachedToWindow()) {
            recordImpression(view);
        } else {
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    recordImpression(v);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }

    private void recordImpression(View view) {
        if (!impressionRecorded && eventListener != null) {
            impressionRecorded = true;
            eventListener.onImpression(view);
        }
    }

    /**
     * Stops the ad's events; a rendered view stays as it is.
     */
    public void destroy() {
        eventListener = null;
    }
}
