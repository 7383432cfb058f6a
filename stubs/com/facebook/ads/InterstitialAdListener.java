// Stand-in for Audience Network's InterstitialAdListener (Facebook's SDK loads its code from a
// dex file at run time, which the JVM can't).
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
