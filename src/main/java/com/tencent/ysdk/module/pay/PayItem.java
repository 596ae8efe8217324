package com.tencent.ysdk.module.pay;

/**
 * The goods of a purchase (filled in by the pay module; the message box only passes PayApi through).
 */
public class PayItem {
}
