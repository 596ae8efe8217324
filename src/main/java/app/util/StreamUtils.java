package app.util;

import java.io.Closeable;

public final class StreamUtils {
    private StreamUtils() {
    }

    /**
     * Closes c, ignoring null and any error.
     */
    public static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        // Only Exception is swallowed; an Error thrown by close still propagates.
        try {
            c.close();
        } catch (Exception e) {
            // nothing to do
        }
    }
}
