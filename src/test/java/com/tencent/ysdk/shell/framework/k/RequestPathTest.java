package com.tencent.ysdk.shell.framework.k;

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
    /** A request like the SDK's: it hands its response to its h callback. */
    private static class StatRequest extends f_2 {
        private final h<g> callback;

        StatRequest(String body, h<g> callback) {
            super("/stat/report");
            this.callback = callback;
            c = body.getBytes();
        }

        @Override
        protected void a(int code, JsonWrapper json) {
            g rsp = new g();
            rsp.a(code, json);
            callback.a(rsp);
        }

        @Override
        protected void a(int code, String msg) {
            g rsp = new g();
            rsp.a(code, msg);
            callback.a(rsp);
        }
    }

    private static g send(String body) throws InterruptedException {
        final AtomicReference<g> result = new AtomicReference<>();
        final AtomicReference<Thread> thread = new AtomicReference<>();
        k.a().a(new StatRequest(body, new h<g>() {
            @Override
            public void a(g response) {
                thread.set(Thread.currentThread());
                result.set(response);
            }
        }));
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
        g ok = send("{\"events\":[{\"event_code\":\"E\"}]}");
        assertEquals(0, ok.a_5);
        assertEquals("ok", ok.c);

        g refused = send("not json");
        assertEquals(400, refused.b_4);

        backend.stop();
        g down = send("{\"events\":[]}");
        assertEquals(-1, down.a_5);
        assertEquals(f_2.ERROR_NETWORK, down.b_4);
        System.clearProperty("YSDK_SERVER_URL");
    }
}
