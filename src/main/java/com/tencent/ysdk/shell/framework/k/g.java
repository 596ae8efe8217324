package com.tencent.ysdk.shell.framework.k;

import base.common.util.JsonWrapper;

/**
 * The response base: ret (a_5), flag or error code (b_4) and msg (c) of the backend's reply.
 */
public class g {
    public int a_5 = -1;
    public int b_4 = -1;
    public String c = "";

    /**
     * The backend answered: parse the common fields, then the subclass's own.
     */
    public void a(int code, JsonWrapper json) {
        a(json);
        b(json);
    }

    /**
     * The request failed before a usable reply: code is the error (see f_2), msg its text.
     */
    public void a(int code, String msg) {
        a_5 = -1;
        b_4 = code;
        c = msg;
    }

    public void a(JsonWrapper json) {
        if (json == null) {
            return;
        }
        a_5 = json.optInt("ret", -1);
        b_4 = json.optInt("flag", a_5);
        c = json.optString("msg", "");
    }

    /**
     * The subclass's part of the reply.
     */
    public void b(JsonWrapper json) {
    }

    @Override
    public String toString() {
        return "ret=" + a_5 + ", flag=" + b_4 + ", msg=" + c + "; ";
    }
}
