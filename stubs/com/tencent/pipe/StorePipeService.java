package com.tencent.pipe;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the app store's pipe service (action com.tencent.ysdk.framework.communicate.PipeService
 * in com.tencent.android.qqdownloader): it takes the events the game sends and keeps them in order so
 * a run can read them back. It answers nothing (null). Under Robolectric a run binds it with
 * shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(..., onBind(...)).
 */
public class StorePipeService extends Service {
    private static final List<Map.Entry<Integer, Map>> RECEIVED = new ArrayList<>();

    private final IPipeInterface.Stub binder = new IPipeInterface.Stub() {
        @Override
        public Map sendEvent(int eventId, Map params) {
            synchronized (RECEIVED) {
                RECEIVED.add(new java.util.AbstractMap.SimpleEntry<Integer, Map>(eventId, new HashMap(params)));
            }
            return null;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * The events received so far, oldest first.
     */
    public static List<Map.Entry<Integer, Map>> received() {
        synchronized (RECEIVED) {
            return new ArrayList<>(RECEIVED);
        }
    }
}
