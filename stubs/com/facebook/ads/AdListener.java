// Stand-in for Audience Network's AdListener (Facebook's SDK loads its code from a dex file at
// run time, which the JVM can't).
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
