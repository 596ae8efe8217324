/*
 * Base for loggers that check each entry's level against a mask before handing it to the
 * subclass's write; the constructor's mask replaces the default 63.
 */
package com.kwad.sdk.core.log.obiwan.mmap;

import com.kwad.sdk.core.log.obiwan.LogEntry;

public abstract class BaseLogger {
    private volatile int levelMask = 63;

    public BaseLogger(int levelMask) {
        setLevelMask(levelMask);
    }

    public void setLevelMask(int levelMask) {
        this.levelMask = levelMask;
    }
    /**
     * Called only for entries whose level passes the current mask.
     */
    protected abstract void write(LogEntry entry);

    public void logIfEnabled(LogEntry logEntry) {
        // levelMask is volatile, so a change applies from the next call.
        if (LevelFilter.isEnabled(this.levelMask, logEntry.level)) {
            write(logEntry);
        }

    }

}
