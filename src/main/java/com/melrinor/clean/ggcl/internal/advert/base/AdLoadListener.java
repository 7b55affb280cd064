package com.melrinor.clean.ggcl.internal.advert.base;

/**
 * Every load ends with exactly one of these calls.
 */
public interface AdLoadListener {
    /**
     * The network answered with an error; the source is the failed ad, for reporting.
     */
    void onError(AdLoader task, AdSource source, String message);

    /**
     * The load was not attempted.
     */
    void onFailed(AdLoader task);

    void onLoaded(AdLoader task, AdSource source);
}
