// Part of the Audience Network stand-in (Facebook's SDK loads its code from a dex file at run
// time, which the JVM can't): loading with no network. The result is posted to the main looper;
// an empty placement id fails and any other loads.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

abstract class StandInAd implements Ad {
    final String placementId;
    AdListener listener;
    boolean loaded = false;

    StandInAd(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public void loadAd() {
        post(() -> {
            if (placementId == null || placementId.isEmpty()) {
                listener.onError(this, new AdError(AdError.INVALID_PLACEMENT, "No placement id"));
                return;
            }
            loaded = true;
            listener.onAdLoaded(this);
        });
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
