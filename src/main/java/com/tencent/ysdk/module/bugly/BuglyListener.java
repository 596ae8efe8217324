package com.tencent.ysdk.module.bugly;

/**
 * The game's extras for a crash report.
 */
public interface BuglyListener {
    /**
     * One method supplies text, the other raw bytes, for the same crash report.
     */
    String OnCrashExtMessageNotify();

    byte[] OnCrashExtDataNotify();
}
