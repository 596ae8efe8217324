package com.kwad.sdk.core.log.obiwan.mmap;

/**
 * Time span of one flushed chunk: first entry time, duration to the entry that filled it, and
 * entry count.
 */
public class TraceSpan {
    public long start;
    public long duration;
    public long count;

    /**
     * A zero start or count marks a span that was never filled.
     */
    public boolean isValid() {
        return start > 0 && duration >= 0 && count > 0;
    }
}
