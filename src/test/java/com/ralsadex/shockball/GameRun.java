package com.ralsadex.shockball;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

/** Starts the app as the launcher does and reads what the game, TalkingData and the ad SDKs saw. */
@RunWith(HostRunner.class)
public abstract class GameRun {

    /**
     * Runs create, start, resume and the rest; static state from earlier starts in the same test
     * stays.
     */
    protected UnityPlayerActivity startGame() {
        return Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    /**
     * Simulated time: no real waiting, and delayed tasks due within millis run in order.
     */
    protected static void idle(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The lines logged under tag: Unity's messages, TalkingData's records, the ad SDKs' results. */
    protected static List<String> log(String tag) {
        // Holds every line logged under tag since the test began.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    protected static long count(String tag, String line) {
        // Counts only exact matches of the whole line.
        return log(tag).stream().filter(line::equals).count();
    }
}
