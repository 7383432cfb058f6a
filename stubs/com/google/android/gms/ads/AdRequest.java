// Stand-in for AdMob's AdRequest (Google Mobile Ads SDK, not served here). No network is asked.
package com.google.android.gms.ads;

public final class AdRequest {
    /** The error code given when a request names no ad unit. */
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private AdRequest() {}

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
