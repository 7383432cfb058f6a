// Stand-in for Audience Network's AdSize (Facebook's SDK loads its code from a dex file at run
// time, which the JVM can't): a banner's height in dp, at the full width of its parent.
package com.facebook.ads;

public final class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);

    final int height;

    private AdSize(int height) {
        this.height = height;
    }
}
