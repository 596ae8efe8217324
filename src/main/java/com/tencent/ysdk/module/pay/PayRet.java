package com.tencent.ysdk.module.pay;

/**
 * The result of a payment, as the game receives it: ret 0 when the order reached the billing
 * service (then payState says whether it was paid), else flag says why it did not.
 */
public class PayRet {
    public static final int FLAG_OK = 0;
    /** No logged-in user (the login record's flag for an unusable login). */
    public static final int FLAG_NOT_LOGGED_IN = 3100;
    /** The server switched pay off (PayService.updatePayState); msg carries its pay info. */
    public static final int FLAG_PAY_DISABLED = 4001;
    /** The billing service refused the order. */
    public static final int FLAG_PAY_ERROR = 4002;
    /**
     * Paid is 0, so compare payState with these constants rather than treating it as a boolean.
     */
    public static final int PAY_STATE_PAID = 0;
    public static final int PAY_STATE_NOT_PAID = 1;

    /**
     * ret starts at 1 and payState at not paid, so an unfilled result never reads as a successful
     * payment.
     */
    public int ret = 1;
    public int flag;
    public String msg = "";
    public int payState = PAY_STATE_NOT_PAID;
    public String orderId = "";

    @Override
    public String toString() {
        return "PayRet{ret=" + ret + ", flag=" + flag + ", payState=" + payState + ", orderId=" + orderId + ", msg=" + msg + "}";
    }
}
