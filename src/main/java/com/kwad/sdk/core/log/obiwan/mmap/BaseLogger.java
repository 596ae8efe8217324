package com.kwad.sdk.core.log.obiwan.mmap;

import com.kwad.sdk.core.log.obiwan.LogEntry;

public abstract class BaseLogger {
    /**
     * Default only; the constructor always overwrites it.
     */
    private volatile int level = 63;

    public BaseLogger(int levelSpec) {
        setLevel(levelSpec);
    }

    public void setLevel(int levelSpec) {
        level = levelSpec;
    }
    protected abstract void write(LogEntry entry);

    public void logIfEnabled(LogEntry logEntry) {
        // setLevel is volatile, so a change applies from the next call.
        if (LevelFilter.isEnabled(this.level, logEntry.level)) {
            write(logEntry);
        }

    }

}
