// Stand-in for Google Mobile Ads (com.google.android.gms.ads.AdRequest): a request without
// targeting.
package com.google.android.gms.ads;

public final class AdRequest {
    /**
     * The request could not be made, e.g. no ad unit id.
     */
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
