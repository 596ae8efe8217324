/*
 * Formats each LogEntry as one newline-ended UTF-8 line with a millisecond timestamp, a one-letter
 * level, the tag and the message. A TimeSplitter kept across calls breaks the timestamps into date
 * and time fields.
 */
package com.kwad.sdk.core.log.obiwan.mmap;

import com.kwad.sdk.core.log.obiwan.LogEntry;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * One text line per entry: "2026-01-01 09:30:00.250 I/tag: message". Thread-safe.
 */
public class LogEncoder {
    private final TimeSplitter splitter = new TimeSplitter();
    /**
     * Sends the first entry through computeFields and every later one through advanceFields; it is
     * read and set only under the encode lock.
     */
    private boolean started = false;

    public synchronized byte[] encode(LogEntry entry) {
        TimeSplitter.TimeFields t;
        if (!started) {
            t = splitter.computeFields(entry.timestamp);
            started = true;
        } else {
            t = splitter.advanceFields(entry.timestamp);
        }
        String line = String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:%02d.%03d %s/%s: %s\n",
                t.year, t.month, t.day, t.hour, t.minute, t.second, t.millisecond,
                levelName(entry.level), entry.tag, entry.message);
        return line.getBytes(StandardCharsets.UTF_8);
    }

    private static String levelName(int level) {
        switch (level) {
            case LevelFilter.VERBOSE: return "V";
            case LevelFilter.DEBUG: return "D";
            case LevelFilter.INFO: return "I";
            case LevelFilter.WARN: return "W";
            case LevelFilter.ERROR: return "E";
            case LevelFilter.FATAL: return "F";
            // A value that is not exactly one flag prints as its number: a mask of 12 gives
            // "12/tag: message".
            default: return String.valueOf(level);
        }
    }
}
