package com.tencent.ysdk.framework.communicate;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.pipe.handler.PipeEventHandler;

import com.tencent.pipe.IPipeInterface;

import java.util.Map;

/**
 * The game's end of the app-store pipe: the store binds it (the same action the game binds in the
 * store) and its events reach PipeEventHandler.
 */
public class PipeService extends Service {
    /**
     * One stub serves every client bound to this service. Calls from another process arrive on
     * binder threads, not the UI thread.
     */
    private final IPipeInterface.Stub binder = new IPipeInterface.Stub() {
        @Override
        public Map sendEvent(int eventId, Map params) {
            return PipeEventHandler.dispatchEvent(eventId, params);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
