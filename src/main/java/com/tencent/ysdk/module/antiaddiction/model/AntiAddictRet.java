package com.tencent.ysdk.module.antiaddiction.model;

/**
 * An anti-addiction notice: type 1 tip, type 2 forced exit; modal 1 asks the user to confirm.
 */
public class AntiAddictRet {
    /**
     * ret starts at 1, so an unfilled notice does not read as success. Strings start empty, not
     * null.
     */
    public int ret = 1;
    public int flag;
    public String msg = "";
    public int type;
    public int modal;
    public String ruleFamily = "";
    public String title = "";
    public String content = "";
    public String traceId = "";

    @Override
    public String toString() {
        return "ret:" + ret + ",flag:" + flag + ",msg:" + msg + ",type:" + type + ",modal:" + modal
                + ",ruleFamily:" + ruleFamily + ",title:" + title + ",content:" + content + ",traceId:" + traceId;
    }
}
