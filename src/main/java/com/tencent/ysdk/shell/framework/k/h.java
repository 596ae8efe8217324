package com.tencent.ysdk.shell.framework.k;

/**
 * The callback of a request: it receives the request's response object.
 */
public interface h<T> {
    void a(T response);
}
