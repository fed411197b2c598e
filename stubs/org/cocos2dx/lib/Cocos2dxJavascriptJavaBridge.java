// Stand-in for the Cocos engine's script bridge (the engine is a host program, not rebuilt): it
// logs each script it is given.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {

    public static int evalString(String script) {
        Log.i("Cocos", script);
        return 1;
    }
}
