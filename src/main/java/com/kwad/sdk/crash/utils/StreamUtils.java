package com.kwad.sdk.crash.utils;

import java.io.Closeable;
import java.io.IOException;

public class StreamUtils {
    /**
     * Null is skipped, so finally blocks can pass a stream that never opened.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // nothing to do for a stream that is being dropped
        }
    }
}
