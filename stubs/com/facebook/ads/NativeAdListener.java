// Stand-in for Audience Network's NativeAdListener (Facebook's SDK loads its code from a dex file
// at run time, which the JVM can't).
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
