/*
 * Turns SDK events into JSON objects and posts them to the stat path. recordEvent and reportEvent
 * both build the object in toEvent and hand it to add. add posts a real-time event at once as a
 * one-element list. Any other event joins the shared batch list, and the event that makes an empty
 * batch non-empty schedules one delayed flush on TaskExecutor's pool. flush takes the batch out
 * under its lock, and send wraps the list as an "events" array and posts it through NetManager;
 * the answer is only logged.
 */
package app.report2;

import base.common.log.Logger2;
import base.common.util.JsonWrapper;
import base.common.util.TextUtils2;
import base.device.DeviceInfo2;
import base.module.Module;

import app.sdk.internal.core.common.thread.TaskExecutor;

import com.tencent.ysdk.shell.framework.config.ConfigStore;
import com.tencent.ysdk.shell.framework.net.NetRequest;
import com.tencent.ysdk.shell.framework.net.NetManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The "stat" module: it posts the SDK's events to the backend's stat path. A real-time event goes at
 * once. The others wait in a batch, which is sent YSDK_STAT_BATCH_INTERVAL_MS after its first event
 * came.
 */
public class StatModule extends Module implements StatService {
    private static final String TAG = "YSDK_STAT";
    private static final String PATH = "/stat/report";
    /**
     * Guarded by its own monitor, since add runs on the callers' threads and flush runs on a pool
     * thread.
     */
    private final List<JSONObject> batch = new ArrayList<>();
    private final Runnable flushTask = new Runnable() {
        @Override
        public void run() {
            flush();
        }
    };

    public StatModule() {
        moduleName = "stat";
    }

    @Override
    public boolean recordEvent(String eventName, Map params, boolean isRealTime) {
        // A plain record always counts as a success with cost_time -1, stamped with the current
        // time.
        return add(toEvent(eventName, true, -1, System.currentTimeMillis(), params), isRealTime);
    }

    @Override
    public String getImei() {
        return DeviceInfo2.getImei();
    }

    /**
     * paramInfo is the event's own data, which params already carries.
     */
    @Override
    public boolean reportEvent(String eventCode, boolean isSuccess, long costTime, long eventTime, Map params, Map paramInfo, boolean isRealTime) {
        // An eventTime of 0 or below is replaced by the current time.
        long time = eventTime > 0 ? eventTime : System.currentTimeMillis();
        return add(toEvent(eventCode, isSuccess, costTime, time, params), isRealTime);
    }

    private static JSONObject toEvent(String code, boolean success, long costTime, long time, Map params) {
        JSONObject event = new JSONObject();
        try {
            JSONObject values = new JSONObject();
            if (params != null) {
                for (Object o : params.entrySet()) {
                    Map.Entry entry = (Map.Entry) o;
                    // Keys and values become strings, so a value 5 is sent as "5"; a null value
                    // stays as JSON null instead of being dropped.
                    values.put(String.valueOf(entry.getKey()),
                            entry.getValue() == null ? JSONObject.NULL : String.valueOf(entry.getValue()));
                }
            }
            event.put("event_code", code);
            event.put("success", success);
            event.put("cost_time", costTime);
            event.put("event_time", time);
            event.put("params", values);
        } catch (Exception e) {
            Logger2.error(TAG, e);
        }
        return event;
    }

    private boolean add(JSONObject event, boolean isRealTime) {
        if (isRealTime) {
            send(Collections.singletonList(event));
            return true;
        }
        boolean first;
        synchronized (batch) {
            // Checked under the lock, so one add in each window schedules a flush. With three
            // events in one window, only the first schedules it and the other two ride along.
            first = batch.isEmpty();
            batch.add(event);
        }
        if (first) {
            // The delay is read from config at each scheduling, 60000 ms by default.
            TaskExecutor.getInstance().executeDelayed(flushTask, ConfigStore.getInt("YSDK_STAT_BATCH_INTERVAL_MS", 60000));
        }
        return true;
    }

    private void flush() {
        List<JSONObject> events;
        synchronized (batch) {
            // The batch is copied and cleared under the lock, so the post runs outside it and
            // later events open a new window.
            events = new ArrayList<>(batch);
            batch.clear();
        }
        if (!events.isEmpty()) {
            send(events);
        }
    }

    private void send(List<JSONObject> events) {
        JSONObject body = new JSONObject();
        try {
            body.put("events", new JSONArray(events));
        } catch (Exception e) {
            Logger2.error(TAG, e);
            return;
        }
        NetRequest request = new NetRequest(PATH) {
            @Override
            protected void handleJsonResult(int code, JsonWrapper json) {
                // A missing ret reads as -1 and is logged as a refusal; the events are not queued
                // again.
                if (json.optInt("ret", -1) != 0) {
                    Logger2.warn(TAG, "stat refused: " + json.optString("msg"));
                }
            }

            @Override
            protected void handleStringResult(int code, String msg) {
                Logger2.warn(TAG, "stat send failed: " + code + " " + msg);
            }

            @Override
            public void addHeaders(HttpURLConnection conn) {
                super.addHeaders(conn);
                conn.setRequestProperty("Content-Type", "application/json");
            }
        };
        request.postData = TextUtils2.toBytes(body.toString());
        NetManager.getInstance().send(request);
    }
}
