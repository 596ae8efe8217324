package com.tencent.ysdk.shell.framework.floatingwindow;

/**
 * One SDK floating window; the queue (c_2) calls b() on the UI thread to build and show it.
 */
public abstract class a_2 {
    /**
     * type is the window's kind (the message box's windows are all 2); nothing reads it.
     */
    public a_2(int type) {
    }

    protected abstract void b();
}
