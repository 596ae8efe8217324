package com.tencent.ysdk.shell.framework.net;

/**
 * The raw HTTP result of a request (NetRequest.httpCallback): onHttpResult(httpCode, body) when the server
 * answered, onNetError(code, msg) when the connection failed.
 */
public abstract class HttpCallback {
    public abstract void onHttpResult(int httpCode, String body);

    /**
     * retCode is NetRequest.ERROR_NETWORK, and no HTTP code or body exists then.
     */
    public abstract void onNetError(int retCode, String msg);
}
