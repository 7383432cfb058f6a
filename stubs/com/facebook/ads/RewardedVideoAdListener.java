// Stand-in for Audience Network's RewardedVideoAdListener (Facebook's SDK loads its code from a
// dex file at run time, which the JVM can't).
package com.facebook.ads;

public interface RewardedVideoAdListener extends AdListener {
    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
