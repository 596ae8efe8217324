/*
 * Runs tasks on one shared pool of two threads named ksad-background; tasks beyond two wait in the
 * pool's queue.
 */
package com.kwad.sdk.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ExecutorUtils {
    private static final ExecutorService BACKGROUND = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "ksad-background");
            // Daemon threads do not keep the JVM alive when only they remain.
            thread.setDaemon(true);
            return thread;
        }
    });

    public static void runInBackground(Runnable runnable) {
        BACKGROUND.execute(runnable);
    }
}
