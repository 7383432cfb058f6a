// Stand-in for AdMob's InterstitialAd (Google Mobile Ads SDK, not served here). It loads with no
// network: the result is posted to the main looper, an empty ad unit fails and any other loads.
// show() plays a viewer who watches the ad and closes it.
// Results and shows are logged under the tag AdMob.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
    private String adUnitId = "";
    private AdListener listener = new AdListener() {};
    private boolean loaded = false;

    public InterstitialAd(Context context) {}

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Ignored in this stub, while the SDK shows the ad in immersive mode.
     */
    public void setImmersiveMode(boolean immersive) {}

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                Log.i("AdMob", "InterstitialAd failed " + adUnitId);
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                return;
            }
            loaded = true;
            Log.i("AdMob", "InterstitialAd loaded " + adUnitId);
            listener.onAdLoaded();
        });
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        Log.i("AdMob", "InterstitialAd shown " + adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onAdOpened();
            listener.onAdClosed();
        });
    }
}
