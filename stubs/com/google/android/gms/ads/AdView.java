// Stand-in for AdMob's banner AdView (Google Mobile Ads SDK, not served here). It loads with no
// network: the result is posted to the main looper, an empty ad unit fails, any other loads and
// shows one solid placeholder of the banner's size.
// Results and shows are logged under the tag AdMob.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private String adUnitId = "";
    /**
     * Defaults to BANNER here, while the SDK needs a size set before loadAd.
     */
    private AdSize adSize = AdSize.BANNER;
    private AdListener listener = new AdListener() {};

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                Log.i("AdMob", "AdView failed " + adUnitId);
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                return;
            }
            float density = getResources().getDisplayMetrics().density;
            View placeholder = new View(getContext());
            placeholder.setBackgroundColor(Color.rgb(0x2E, 0x7D, 0x32));
            removeAllViews();
            addView(placeholder, new LayoutParams(Math.round(adSize.width * density), Math.round(adSize.height * density)));
            Log.i("AdMob", "AdView loaded " + adUnitId);
            listener.onAdLoaded();
        });
    }
}
