package com.kwad.sdk.core.log.obiwan;

/**
 * One log line before encoding. level is one of the LevelFilter flags.
 */
public class LogEntry {
    public int level;
    public long timestamp;
    public String tag;
    public String message;

    public LogEntry(int level, String tag, String message) {
        this.level = level;
        this.tag = tag;
        this.message = message;
        // Stamped at construction, so the time is when the line was logged, not when it was
        // encoded.
        this.timestamp = System.currentTimeMillis();
    }
}
