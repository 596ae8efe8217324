package com.tencent.ysdk.module.pay;

/**
 * The goods of a purchase: the game's item id, its name and description, the unit price and how
 * many.
 */
public class PayItem {
    public String id = "";
    public String name = "";
    public String desc = "";
    public int unitPrice;
    /**
     * Defaults are one unit at price 0 until the game sets them.
     */
    public int num = 1;
}
