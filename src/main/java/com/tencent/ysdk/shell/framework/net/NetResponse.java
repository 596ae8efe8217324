package com.tencent.ysdk.shell.framework.net;

import base.common.util.JsonWrapper;

/**
 * The response base: ret, flag (or error code) and msg of the backend's reply.
 */
public class NetResponse {
    /**
     * Each field keeps its default until a result is set.
     */
    public int ret = -1;
    public int flag = -1;
    public String msg = "";

    /**
     * The backend answered: parse the common fields, then the subclass's own.
     */
    public void setJsonResult(int code, JsonWrapper json) {
        parseBaseFields(json);
        handleResponse(json);
    }

    /**
     * The request failed before a usable reply: code is the error (see NetRequest), msg its text.
     */
    public void setStringResult(int code, String msg) {
        // flag takes the request's error code, such as -1, -2 or an HTTP status like 404.
        ret = -1;
        flag = code;
        this.msg = msg;
    }

    public void parseBaseFields(JsonWrapper json) {
        // A null reply leaves all three fields as they were.
        if (json == null) {
            return;
        }
        ret = json.optInt("ret", -1);
        // A reply without flag copies ret into it.
        flag = json.optInt("flag", ret);
        msg = json.optString("msg", "");
    }

    /**
     * The subclass's part of the reply.
     */
    public void handleResponse(JsonWrapper json) {
    }

    @Override
    public String toString() {
        return "ret=" + ret + ", flag=" + flag + ", msg=" + msg + "; ";
    }
}
