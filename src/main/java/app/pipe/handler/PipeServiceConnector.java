/*
 * Keeps one connection to a remote pipe service and sends events over it, queueing them until the
 * binding is up. sendEvent either calls the bound interface directly or starts a bind and stores
 * the event. onServiceConnected then replays the queue in order. onServiceDisconnected clears the
 * interface, so later sends queue again.
 */
package app.pipe.handler;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Pair;

import com.tencent.pipe.IPipeInterface;
import base.common.log.Logger2;
import com.tencent.ysdk.shell.framework.FrameworkEnv;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PipeServiceConnector implements ServiceConnection {

    private static PipeServiceConnector instance = null;
    private IPipeInterface pipeInterface;

    /**
     * Events waiting for a connection, held as (event ID, params) pairs in the order they were
     * sent.
     */
    private List pendingEvents = new ArrayList();
    private boolean connected = false;

    public static PipeServiceConnector getInstance() {
        if (instance == null) {
            instance = new PipeServiceConnector();
        }
        return instance;
    }

    /**
     * Binds to the service by action and package with BIND_AUTO_CREATE and passes the singleton as
     * the callback, so the results land in that instance's onServiceConnected and
     * onServiceDisconnected.
     */
    private void bindPipeService(Context context) {
        Logger2.debug("pipe_sandbox", "request bind pipe service");

        Intent intent = new Intent();
        intent.setAction("com.tencent.ysdk.framework.communicate.PipeService");
        intent.setPackage("com.tencent.android.qqdownloader");
        context.bindService(intent, getInstance(), Context.BIND_AUTO_CREATE);
    }

    public void sendEvent(int eventID, Map params) {
        try {
            // A null params becomes an empty map, so neither the remote side nor the queue gets
            // null.
            if (params == null) {
                params = new HashMap();
            }

            if (pipeInterface != null) {
                pipeInterface.sendEvent(eventID, params);
                Logger2.debug("pipe_sandbox", "event : " + eventID + " has send");
            } else {
                Logger2.debug("pipe_sandbox", "service not connect");
                if (!connected) {
                    bindPipeService(FrameworkEnv.getInstance().getContext());
                }

                if (!pendingEvents.add(new Pair(eventID, params))) {
                    return;
                }

                Logger2.debug("pipe_sandbox", "event:" + eventID + " has cached");
            }
        } catch (RemoteException e) {
            Logger2.error("pipe_sandbox", e);
        }
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        Logger2.debug("pipe_sandbox", "pipe service has connected");

        connected = true;
        pipeInterface = IPipeInterface.Stub.asInterface(iBinder);

        // 连接建立后补发缓存的事件
        if (!pendingEvents.isEmpty() && pipeInterface != null) {
            Iterator iterator = pendingEvents.iterator();

            while (iterator.hasNext()) {
                Pair entry = (Pair) iterator.next();
                sendEvent((Integer) entry.first, (Map) entry.second);
                iterator.remove();
            }
        }

    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        pipeInterface = null;
        connected = false;
    }
}
