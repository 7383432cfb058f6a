// Stand-in for Audience Network's NativeBannerAd (Facebook's SDK loads its code from a dex file
// at run time, which the JVM can't): it loads as the other ads do.
package com.facebook.ads;

import android.content.Context;

public class NativeBannerAd extends StandInAd {
    public NativeBannerAd(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void unregisterView() {}
}
