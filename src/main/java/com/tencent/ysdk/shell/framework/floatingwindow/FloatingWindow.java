package com.tencent.ysdk.shell.framework.floatingwindow;

/**
 * One SDK floating window; the queue (FloatingWindowQueue) calls show() on the UI thread to build and show it.
 */
public abstract class FloatingWindow {
    /**
     * type is the window's kind (the message box's windows are all 2); nothing reads it.
     */
    public FloatingWindow(int type) {
    }

    /**
     * Runs on the UI thread. If it throws, the queue logs the exception and still shows the next
     * window.
     */
    protected abstract void show();
}
