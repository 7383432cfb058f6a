// Stand-in for AdMob's MobileAds (Google Mobile Ads SDK, not served here): starting it does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {}

    public static void initialize(Context context, String appId) {}
}
