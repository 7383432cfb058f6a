// Stand-in for Audience Network's AdError (Facebook's SDK loads its code from a dex file at run
// time, which the JVM can't): why an ad failed.
package com.facebook.ads;

public class AdError {
    /** The code given when an ad names no placement. */
    public static final int INVALID_PLACEMENT = 1;

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
