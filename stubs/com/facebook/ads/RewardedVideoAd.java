// Stand-in for Audience Network's RewardedVideoAd (Facebook's SDK loads its code from a dex file
// at run time, which the JVM can't). show() plays a viewer who watches the video to the end and
// closes it.
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd extends StandInAd {
    /** Set by a test's own call to play a viewer who closes the video before its end. */
    public static boolean viewerClosesEarly = false;

    public RewardedVideoAd(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (!takeForShow()) {
            return;
        }
        final RewardedVideoAdListener viewer = (RewardedVideoAdListener) listener;
        final boolean toTheEnd = !viewerClosesEarly;
        post(() -> {
            if (toTheEnd) {
                viewer.onRewardedVideoCompleted();
            }
            viewer.onRewardedVideoClosed();
        });
    }
}
