// Stand-in for AdMob's RewardItem (Google Mobile Ads SDK, not served here): the reward earned.
package com.google.android.gms.ads.rewarded;

public final class RewardItem {
    /**
     * Carries no type or amount, unlike the SDK's RewardItem.
     */
    RewardItem() {}
}
