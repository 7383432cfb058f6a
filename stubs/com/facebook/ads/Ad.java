// Stand-in for Audience Network's Ad (Facebook's SDK loads its code from a dex file at run time,
// which the JVM can't): what every ad's events name.
package com.facebook.ads;

public interface Ad {
    /**
     * Unlike Audience Network's Ad, only loadAd is declared here.
     */
    void loadAd();
}
