package com.kwad.sdk.core.log.obiwan.mmap;

/**
 * Levels are single bits, so a mask of 63 lets all six through.
 */
public class LevelFilter {
    public static final int VERBOSE = 1;
    public static final int DEBUG = 2;
    public static final int INFO = 4;
    public static final int WARN = 8;
    public static final int ERROR = 16;
    public static final int FATAL = 32;

    /**
     * True when the level's bit is in the mask; e.g. mask 24 lets WARN and ERROR through.
     */
    public static boolean isEnabled(int levelMask, int level) {
        return (levelMask & level) != 0;
    }

}
