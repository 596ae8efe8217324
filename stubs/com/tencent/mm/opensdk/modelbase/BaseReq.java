package com.tencent.mm.opensdk.modelbase;

/**
 * Stand-in for the WeChat open SDK's request base (the WeChat app is outside this project):
 * a request carries the transaction id its reply is matched by.
 */
public abstract class BaseReq {
    public String transaction;

    /**
     * Whether the request holds everything the WeChat app needs to carry it out.
     */
    public abstract boolean checkArgs();
}
