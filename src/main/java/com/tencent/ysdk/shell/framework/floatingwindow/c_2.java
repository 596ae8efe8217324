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
public class c_2 {
    private static final c_2 INSTANCE = new c_2();
    private final LinkedList<a_2> windows = new LinkedList<>();

    public static c_2 a() {
        return INSTANCE;
    }

    public void a(a_2 window) {
        synchronized (windows) {
            windows.add(window);
        }
        Looper ui = FrameworkEnv.getInstance().getLooper(0);
        if (Looper.myLooper() == ui) {
            b();
        } else {
            new Handler(ui).post(this::b);
        }
    }

    private void b() {
        while (true) {
            a_2 window;
            synchronized (windows) {
                if (windows.isEmpty() || FrameworkEnv.getInstance().getCurrentActivity() == null) {
                    return;
                }
                window = windows.poll();
            }
            try {
                window.b();
            } catch (Exception e) {
                Logger2.error("YSDK_FLOAT_WINDOW", e);
            }
        }
    }
}
