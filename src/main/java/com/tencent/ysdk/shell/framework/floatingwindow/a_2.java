package com.tencent.ysdk.shell.framework.floatingwindow;

/**
 * One SDK floating window; the queue (c_2) calls b() on the UI thread to build and show it.
 */
public abstract class a_2 {
    /** The window's kind; the message box's windows are all 2. */
    protected final int a;

    public a_2(int type) {
        this.a = type;
    }

    protected abstract void b();
}
