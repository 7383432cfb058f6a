// Part of the Audience Network stand-in (Facebook's SDK loads its code from a dex file at run
// time, which the JVM can't): loading with no network. The result is posted to the main looper;
// an empty placement id fails and any other loads. Results and shows are logged under the tag
// AudienceNetwork.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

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
                log(this, "failed", placementId);
                listener.onError(this, new AdError(AdError.INVALID_PLACEMENT, "No placement id"));
                return;
            }
            loaded = true;
            log(this, "loaded", placementId);
            listener.onAdLoaded(this);
        });
    }

    /** Takes a loaded ad for one show: false, and nothing shown, for an ad not loaded. */
    boolean takeForShow() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        log(this, "shown", placementId);
        return true;
    }

    static void log(Ad ad, String what, String placementId) {
        Log.i("AudienceNetwork", ad.getClass().getSimpleName() + " " + what + " " + placementId);
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
