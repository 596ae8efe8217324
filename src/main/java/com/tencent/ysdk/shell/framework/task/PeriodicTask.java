package com.tencent.ysdk.shell.framework.task;

import android.os.Handler;

import base.common.log.Logger2;

import com.tencent.ysdk.shell.framework.FrameworkEnv;

/**
 * A task the SDK repeats on the UI looper, in minutes: start() runs execute() first after
 * getNextInterval(), then every getInterval(), which is read again after each run so a task can
 * change its own pace. getInterval() is read before getNextInterval(), which may depend on it.
 */
public abstract class PeriodicTask implements Runnable {
    private static final long MINUTE_MS = 60 * 1000L;
    private final String name;
    private Handler handler;

    public PeriodicTask(String name) {
        this.name = name;
    }

    public abstract int getInterval();

    protected abstract int getNextInterval();

    public abstract void execute();

    public void start() {
        handler = new Handler(FrameworkEnv.getInstance().getLooper(0));
        // Called before getNextInterval, which may rely on it; the returned value is not used.
        getInterval();
        // Minutes are converted to ms: an interval of 5 waits 300000 ms.
        handler.postDelayed(this, getNextInterval() * MINUTE_MS);
    }

    @Override
    public void run() {
        try {
            execute();
        } catch (Exception e) {
            Logger2.exception(name, e);
        }
        // Rescheduled even when execute throws, so one failure does not stop the task.
        handler.postDelayed(this, getInterval() * MINUTE_MS);
    }
}
