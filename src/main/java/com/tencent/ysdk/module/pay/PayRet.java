package com.tencent.ysdk.module.pay;

/**
 * The result of a payment, as the game receives it.
 */
public class PayRet {
    public int flag;
    public String msg = "";
}
