// Stand-in for Audience Network's banner AdView (Facebook's SDK loads its code from a dex file at
// run time, which the JVM can't). It loads with no network: the result is posted to the main
// looper, an empty placement id fails, any other loads and shows one solid placeholder banner.
// Results are logged under the tag AudienceNetwork.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
    private final String placementId;
    private final AdSize adSize;
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        StandInAd.post(() -> {
            if (placementId == null || placementId.isEmpty()) {
                StandInAd.log(this, "failed", placementId);
                listener.onError(this, new AdError(AdError.INVALID_PLACEMENT, "No placement id"));
                return;
            }
            View placeholder = new View(getContext());
            placeholder.setBackgroundColor(Color.rgb(0x15, 0x65, 0xC0));
            removeAllViews();
            addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT,
                    Math.round(adSize.height * getResources().getDisplayMetrics().density)));
            StandInAd.log(this, "loaded", placementId);
            listener.onAdLoaded(this);
        });
    }

    /**
     * Does nothing in this stub, while the SDK's destroy() releases the ad.
     */
    public void destroy() {}
}
