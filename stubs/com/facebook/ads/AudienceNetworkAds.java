// Stand-in for Audience Network's AudienceNetworkAds (Facebook's SDK loads its code from a dex
// file at run time, which the JVM can't): starting it does nothing.
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {
    private AudienceNetworkAds() {}

    public static void initialize(Context context) {}
}
