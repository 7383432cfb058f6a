// Stand-in for TalkingData's TDGAItem (TalkingData game analytics, not served here): each call is
// recorded as one line under the tag TalkingData in the Android log.
package com.tendcloud.tenddata;

import android.util.Log;

public final class TDGAItem {
    private TDGAItem() {}

    public static void onUse(String item, int number) {
        Log.i(TalkingDataGA.TAG, "item use " + item + " x" + number);
    }
}
