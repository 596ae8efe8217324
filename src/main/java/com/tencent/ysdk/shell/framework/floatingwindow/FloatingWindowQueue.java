package com.tencent.ysdk.shell.framework.floatingwindow;

import android.os.Handler;
import android.os.Looper;

import base.common.log.Logger2;
import com.tencent.ysdk.shell.framework.FrameworkEnv;

import java.util.LinkedList;

/**
 * The queue of SDK floating windows: they are shown one at a time, in the order queued, on the UI
 * thread (at once when queued there), while an Activity is in front; without one they wait for
 * the next window queued.
 */
public class FloatingWindowQueue {
    private static final FloatingWindowQueue INSTANCE = new FloatingWindowQueue();
    private final LinkedList<FloatingWindow> windows = new LinkedList<>();

    public static FloatingWindowQueue getInstance() {
        return INSTANCE;
    }

    public void add(FloatingWindow window) {
        synchronized (windows) {
            windows.add(window);
        }
        Looper ui = FrameworkEnv.getInstance().getLooper(0);
        // On the UI looper the window is shown within this call, before add returns.
        if (Looper.myLooper() == ui) {
            showQueued();
        } else {
            // From any other thread, showing is posted and happens later on the UI thread.
            new Handler(ui).post(this::showQueued);
        }
    }

    private void showQueued() {
        while (true) {
            FloatingWindow window;
            synchronized (windows) {
                // The Activity check happens under the lock before polling. A window that cannot
                // be shown yet stays first in line.
                if (windows.isEmpty() || FrameworkEnv.getInstance().getCurrentActivity() == null) {
                    return;
                }
                window = windows.poll();
            }
            try {
                window.show();
            } catch (Exception e) {
                Logger2.error("YSDK_FLOAT_WINDOW", e);
            }
        }
    }
}
