/*
 * Supplies one shared pair of executors: a three-thread pool for background work and an executor
 * that hands each task to the Android main thread. Both are static and created once when the class
 * loads, so every caller going through INSTANCE gets the same objects.
 */
package ad.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class AppExecutors {
    public final static AppExecutors INSTANCE = new AppExecutors();

    private static final class MainThreadExecutor implements Executor {
        private final Handler mainHandler;

        public MainThreadExecutor() {
            // The handler is bound to the main looper, so posted tasks run on the UI thread
            // whichever thread calls execute.
            mainHandler = new Handler(Looper.getMainLooper());
        }

        @Override
        public void execute(Runnable command) {
            // Returns at once; the command runs later, in posting order, on the main thread.
            mainHandler.post(command);
        }
    }

    private final static Executor mainThreadExecutor;
    private final static Executor backgroundExecutor;

    private AppExecutors() {
    }

    static {
        // a single-thread executor is created here but not kept
        Executors.newSingleThreadExecutor();
        // At most three background tasks run at the same time; further submissions wait in the
        // pool's queue.
        backgroundExecutor = Executors.newFixedThreadPool(3);
        mainThreadExecutor = new MainThreadExecutor();
    }

    public final Executor getMainThreadExecutor() {
        return mainThreadExecutor;
    }

    public final Executor getBackgroundExecutor() {
        return backgroundExecutor;
    }

}
