/*
 * Lazily creates one shared scheduled pool for background and delayed tasks, and posts tasks to
 * the Android main looper.
 */
package app.sdk.internal.core.common.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The SDK's background pool, and posts to the main thread.
 */
public final class TaskExecutor {
    private static volatile TaskExecutor instance;
    private final ScheduledThreadPoolExecutor pool;

    private TaskExecutor() {
        final AtomicInteger count = new AtomicInteger();
        // Three core threads serve both the immediate and the scheduled tasks; threads are
        // numbered YSDK_TASK_1, _2 and so on.
        pool = new ScheduledThreadPoolExecutor(3, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "YSDK_TASK_" + count.incrementAndGet());
                // Daemon threads do not keep the process alive on their own.
                t.setDaemon(true);
                return t;
            }
        });
    }

    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable task) {
        pool.execute(task);
    }

    public void runOnMainThread(Runnable task) {
        // A new Handler on the main looper is made for each post, so this works from any thread.
        new Handler(Looper.getMainLooper()).post(task);
    }

    public void executeDelayed(Runnable task, long delayMs) {
        pool.schedule(task, delayMs, TimeUnit.MILLISECONDS);
    }
}
