// Stand-in for Audience Network's InterstitialAd (Facebook's SDK loads its code from a dex file
// at run time, which the JVM can't). show() plays a viewer who watches the ad and closes it.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends StandInAd {
    public InterstitialAd(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (!takeForShow()) {
            return;
        }
        final InterstitialAdListener viewer = (InterstitialAdListener) listener;
        post(() -> {
            viewer.onInterstitialDisplayed(this);
            viewer.onInterstitialDismissed(this);
        });
    }
}
