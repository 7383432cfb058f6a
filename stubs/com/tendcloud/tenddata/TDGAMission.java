// Stand-in for TalkingData's TDGAMission (TalkingData game analytics, not served here): each call
// is recorded as one line under the tag TalkingData in the Android log.
package com.tendcloud.tenddata;

import android.util.Log;

public final class TDGAMission {
    private TDGAMission() {}

    public static void onBegin(String missionId) {
        Log.i(TalkingDataGA.TAG, "mission begin " + missionId);
    }

    public static void onCompleted(String missionId) {
        Log.i(TalkingDataGA.TAG, "mission completed " + missionId);
    }

    public static void onFailed(String missionId, String cause) {
        Log.i(TalkingDataGA.TAG, "mission failed " + missionId + " cause=" + cause);
    }
}
