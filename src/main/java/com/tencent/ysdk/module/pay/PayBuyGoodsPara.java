package com.tencent.ysdk.module.pay;

/**
 * The parameters of a goods purchase (filled in by the pay module; the message box only passes PayApi through).
 */
public class PayBuyGoodsPara {
}
