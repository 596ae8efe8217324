package com.tencent.ysdk.module.pay;

/**
 * The parameters of a goods purchase: the game zone, the goods and the game's own extra data, which
 * the order carries through.
 */
public class PayBuyGoodsPara {
    public String zoneId = "";
    /**
     * Defaults to a fresh PayItem, so item is non-null unless it is reassigned.
     */
    public PayItem item = new PayItem();
    public String extra = "";
}
