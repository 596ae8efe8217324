package com.kwad.sdk.core.log.obiwan;

/**
 * The writer a module logs through; KwaiLog.createLogger builds one.
 */
public interface ObiwanLogger {
    void write(LogEntry entry);

    /**
     * Zips the previous run's log in the background.
     */
    void zipLastLog();
}
