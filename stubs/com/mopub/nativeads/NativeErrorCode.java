// Stand-in for the MoPub SDK (com.mopub.nativeads.NativeErrorCode).
package com.mopub.nativeads;

public enum NativeErrorCode {
    INVALID_REQUEST_URL
}
