// Stand-in for the Unity engine's player view (com.unity3d.player.UnityPlayer), which ships
// only inside a Unity build. It draws nothing; each message the game would receive is logged.
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public UnityPlayer(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /** Delivers a message to a method of a game object: here, one line under the tag Unity. */
    public static void UnitySendMessage(String object, String method, String message) {
        Log.i("Unity", object + "." + method + "(" + message + ")");
    }

    /** Takes every key and motion event, as the engine does. */
    public boolean injectEvent(InputEvent event) {
        return true;
    }

    public void start() {}

    public void resume() {}

    /**
     * Empty here, as are the other lifecycle calls, while the engine pauses the game.
     */
    public void pause() {}

    public void stop() {}

    public void quit() {}

    public void lowMemory() {}

    public void configurationChanged(Configuration newConfig) {}

    public void windowFocusChanged(boolean hasFocus) {}
}
