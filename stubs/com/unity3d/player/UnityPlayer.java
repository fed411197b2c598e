// Stand-in for the Unity engine's player (the engine is a host program, not rebuilt): it logs
// each message sent to a game object.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
