/*
 * Sends requests through NetManager to a local BackendServer and checks how replies come back. A
 * JSON reply is parsed into ret and msg, a body the server refuses comes back with flag 400, and a
 * stopped server gives ret -1 with NetRequest.ERROR_NETWORK. Each response reaches the test
 * through the request's own callback, and send() also checks that this callback ran on the main
 * looper's thread.
 */
package com.tencent.ysdk.shell.framework.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.BackendServer;
import base.common.util.JsonWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class RequestPathTest {
    /** A request like the SDK's: it hands its response to its callback. */
    private static class StatRequest extends NetRequest {
        private final NetCallback<NetResponse> callback;

        StatRequest(String body, NetCallback<NetResponse> callback) {
            super("/stat/report");
            this.callback = callback;
            postData = body.getBytes();
        }

        @Override
        protected void handleJsonResult(int code, JsonWrapper json) {
            // Both result handlers wrap what they get in a new NetResponse and hand it on, so the
            // callback sees JSON and plain-string replies the same way.
            NetResponse rsp = new NetResponse();
            rsp.setJsonResult(code, json);
            callback.onResponse(rsp);
        }

        @Override
        protected void handleStringResult(int code, String msg) {
            NetResponse rsp = new NetResponse();
            rsp.setStringResult(code, msg);
            callback.onResponse(rsp);
        }
    }

    private static NetResponse send(String body) throws InterruptedException {
        // The AtomicReferences carry the response and the calling thread from whichever thread
        // calls back to the test thread.
        final AtomicReference<NetResponse> result = new AtomicReference<>();
        final AtomicReference<Thread> thread = new AtomicReference<>();
        NetManager.getInstance().send(new StatRequest(body, new NetCallback<NetResponse>() {
            @Override
            public void onResponse(NetResponse response) {
                thread.set(Thread.currentThread());
                result.set(response);
            }
        }));
        // Polls up to 200 times, idling the main looper so posted callbacks run and then sleeping
        // 50 ms, which is about 10 s at most. A timeout leaves both references null, so assertSame
        // fails.
        for (int i = 0; i < 200 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertSame(Looper.getMainLooper().getThread(), thread.get());
        return result.get();
    }

    @Test
    public void replyIsParsedAndServerDownIsAnError() throws Exception {
        BackendServer backend = BackendServer.start();
        System.setProperty("YSDK_SERVER_URL", backend.getBaseUrl());
        NetResponse ok = send("{\"events\":[{\"event_code\":\"E\"}]}");
        assertEquals(0, ok.ret);
        assertEquals("ok", ok.msg);

        NetResponse refused = send("not json");
        assertEquals(400, refused.flag);

        backend.stop();
        NetResponse down = send("{\"events\":[]}");
        assertEquals(-1, down.ret);
        assertEquals(NetRequest.ERROR_NETWORK, down.flag);
        System.clearProperty("YSDK_SERVER_URL");
    }
}
