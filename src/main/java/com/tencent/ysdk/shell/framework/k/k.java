package com.tencent.ysdk.shell.framework.k;

import android.os.Handler;

import app.sdk.internal.core.common.thread.TaskExecutor;

import com.tencent.ysdk.shell.framework.FrameworkEnv;

/**
 * The request sender: it runs each request on the background pool and calls the request's result
 * methods, and so its callback, on looper 0 (the UI thread).
 */
public class k {
    private static volatile k instance;

    private k() {
    }

    public static k a() {
        if (instance == null) {
            synchronized (k.class) {
                if (instance == null) {
                    instance = new k();
                }
            }
        }
        return instance;
    }

    public void a(final f_2 request) {
        if (request == null) {
            return;
        }
        final Handler handler = new Handler(FrameworkEnv.getInstance().getLooper(0));
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                request.send(handler);
            }
        });
    }
}
