package com.tencent.ysdk.shell.framework.net;

import android.os.Handler;

import app.sdk.internal.core.common.thread.TaskExecutor;

import com.tencent.ysdk.shell.framework.FrameworkEnv;

/**
 * The request sender: it runs each request on the background pool and calls the request's result
 * methods, and so its callback, on looper 0 (the UI thread).
 */
public class NetManager {
    private static volatile NetManager instance;

    private NetManager() {
    }

    public static NetManager getInstance() {
        // Double-checked locking. volatile ensures another thread sees a fully built instance.
        if (instance == null) {
            synchronized (NetManager.class) {
                if (instance == null) {
                    instance = new NetManager();
                }
            }
        }
        return instance;
    }

    public void send(final NetRequest request) {
        // A null request is dropped and no callback runs.
        if (request == null) {
            return;
        }
        // The handler is made on looper 0 before the task starts, so results reach the UI thread
        // whichever thread sends.
        final Handler handler = new Handler(FrameworkEnv.getInstance().getLooper(0));
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                request.send(handler);
            }
        });
    }
}
