// Stand-in for AdMob's RewardedAd (Google Mobile Ads SDK, not served here). It loads with no
// network: the result is posted to the main looper, an empty ad unit fails and any other loads.
// show() plays a viewer who watches to the end and closes the ad; an ad not loaded fails to show.
// Results and shows are logged under the tag AdMob.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

public class RewardedAd {
    /** The error code given to show() on an ad that is not loaded. */
    public static final int ERROR_CODE_NOT_READY = 3;

    private final String adUnitId;
    private boolean loaded = false;

    public RewardedAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                Log.i("AdMob", "RewardedAd failed " + adUnitId);
                callback.onRewardedAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                return;
            }
            loaded = true;
            Log.i("AdMob", "RewardedAd loaded " + adUnitId);
            callback.onRewardedAdLoaded();
        });
    }

    /**
     * The activity is unused here, while the SDK shows the ad over it.
     */
    public void show(Activity activity, RewardedAdCallback callback) {
        final boolean ready = loaded;
        loaded = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!ready) {
                callback.onRewardedAdFailedToShow(ERROR_CODE_NOT_READY);
                return;
            }
            Log.i("AdMob", "RewardedAd shown " + adUnitId);
            callback.onRewardedAdOpened();
            callback.onUserEarnedReward(new RewardItem());
            callback.onRewardedAdClosed();
        });
    }
}
