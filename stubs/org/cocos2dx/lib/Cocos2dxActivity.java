package org.cocos2dx.lib;

import android.app.Activity;

/**
 * Stand-in for the Cocos2d-x engine's Activity (the engine is not part of this project): a plain
 * Activity whose GL thread is one thread of its own that runs what it is handed in order.
 */
public class Cocos2dxActivity extends Activity {
    private static final java.util.concurrent.ExecutorService GL_THREAD =
            java.util.concurrent.Executors.newSingleThreadExecutor(r -> new Thread(r, "GLThread"));

    /**
     * Runs on a plain thread here, while Cocos2d-x queues onto the GL render thread.
     */
    public void runOnGLThread(Runnable runnable) {
        GL_THREAD.execute(runnable);
    }
}
