// Stand-in for AdMob's MobileAds (Google Mobile Ads SDK, not served here): starting it only logs
// the app id under the tag AdMob.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class MobileAds {
    private MobileAds() {}

    public static void initialize(Context context, String appId) {
        Log.i("AdMob", "initialize appId=" + appId);
    }
}
