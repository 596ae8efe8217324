/*
 * An eagerly built singleton hands out one LogEncoder; encode is synchronized, so callers sharing
 * it take turns.
 */
package com.kwad.sdk.core.log.obiwan.mmap;

/**
 * The encoder shared by all sync-mode buffers.
 */
public class EncoderHolder {
    private static final EncoderHolder INSTANCE = new EncoderHolder();
    private final LogEncoder encoder = new LogEncoder();

    public static EncoderHolder getInstance() {
        return INSTANCE;
    }

    public LogEncoder getEncoder() {
        return encoder;
    }
}
