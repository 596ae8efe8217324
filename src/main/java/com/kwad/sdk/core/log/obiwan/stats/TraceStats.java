/*
 * A single shared instance writes logging figures to logcat under one tag: debug lines for
 * flushes, and warnings when the mapped buffer cannot be used.
 */
package com.kwad.sdk.core.log.obiwan.stats;

import android.util.Log;

/**
 * Logging-performance figures, sent to logcat.
 */
public class TraceStats {
    private static final TraceStats INSTANCE = new TraceStats();

    public static TraceStats getInstance() {
        return INSTANCE;
    }

    /**
     * Only builds and logs the line; every figure is printed as the caller passed it, and nothing
     * is computed here.
     */
    public void reportFlush(long avgMsPerEntry, long count, long lastFlushTime, int chunkBytes, long start) {
        Log.d("ObiwanStats", "flush " + count + " entries, " + chunkBytes + " bytes, " + avgMsPerEntry
                + " ms/entry, start " + start + ", last flush " + lastFlushTime);
    }

    public void reportMmapFailure(String message) {
        Log.w("ObiwanStats", "mmap failed, logging to memory: " + message);
    }
}
