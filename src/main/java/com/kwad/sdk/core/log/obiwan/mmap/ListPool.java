package com.kwad.sdk.core.log.obiwan.mmap;

import com.kwad.sdk.core.log.obiwan.LogEntry;

import java.util.LinkedList;

/**
 * Reuses the async tracer's batch lists; keeps at most 10 idle ones. Lists come back empty.
 */
public class ListPool {
    private static final ListPool INSTANCE = new ListPool();
    private final LinkedList<LinkedList<LogEntry>> idle = new LinkedList<>();

    public static ListPool getInstance() {
        return INSTANCE;
    }

    public synchronized LinkedList<LogEntry> obtain() {
        // Pooled lists were cleared on recycle, so obtain never hands out old entries.
        return idle.isEmpty() ? new LinkedList<LogEntry>() : idle.pop();
    }

    public synchronized void recycle(LinkedList<LogEntry> list) {
        // Beyond ten idle lists, a returned list is not kept.
        if (list != null && idle.size() < 10) {
            list.clear();
            idle.push(list);
        }
    }
}
