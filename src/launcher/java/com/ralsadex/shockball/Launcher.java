package com.ralsadex.shockball;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * Starts the app in Robolectric as a phone would: the Application from the manifest, then
 * UnityPlayerActivity through create, start and resume, then the main looper for a few seconds,
 * with the app's log on stdout. Run: mvn -q test-compile exec:java
 */
public class Launcher {

    public static void main(String[] args) {
        // Both properties are set before runClasses, since Robolectric reads them when the run
        // starts.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.setProperty("robolectric.logging", "stdout");
        Result result = JUnitCore.runClasses(Phone.class);
        for (Failure failure : result.getFailures()) {
            // runClasses reports failures only in the result, so nothing would be printed without
            // this loop.
            System.out.println(failure.getTrace());
        }
        // Facebook's SDK leaves threads behind that would keep the JVM alive.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(HostRunner.class)
    public static class Phone {
        @Test
        public void run() {
            Robolectric.buildActivity(UnityPlayerActivity.class).setup();
            // The main looper is paused, so posted and delayed work runs only while this advances
            // its clock.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
    }
}
