package com.tencent.ysdk.shell.framework.net;

/**
 * The callback of a request: it receives the request's response object.
 */
public interface NetCallback<T> {
    /**
     * Receives the response object of type T.
     */
    void onResponse(T response);
}
