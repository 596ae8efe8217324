package org.cocos2dx.lib;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Cocos2d-x JavaScript bridge (the engine is not part of this project): it logs
 * each script it is handed and keeps it, so a run can see what reached the game script.
 */
public class Cocos2dxJavascriptJavaBridge {
    public static final List<String> SCRIPTS = new CopyOnWriteArrayList<>();

    /**
     * Evaluates nothing and always returns 0, while Cocos2d-x runs the script natively.
     */
    public static int evalString(String script) {
        Log.i("Cocos2dxJsBridge", "evalString: " + script);
        SCRIPTS.add(script);
        return 0;
    }
}
