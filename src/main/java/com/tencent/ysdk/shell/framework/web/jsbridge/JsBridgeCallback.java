package com.tencent.ysdk.shell.framework.web.jsbridge;

/**
 * Answers an H5 page's bridge call: the page's callback name, code and id, and the result JSON.
 */
public interface JsBridgeCallback {
    void respond(String callbackName, int callbackCode, String callbackId, String json);
}
