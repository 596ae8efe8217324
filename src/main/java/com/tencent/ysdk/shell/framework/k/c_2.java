package com.tencent.ysdk.shell.framework.k;

/**
 * The raw HTTP result of a request (f_2.f): b(httpCode, body) when the server answered, a(code, msg)
 * when the connection failed.
 */
public abstract class c_2 {
    public abstract void b(int httpCode, String body);

    public abstract void a(int retCode, String msg);
}
