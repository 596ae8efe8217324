package com.tencent.midas;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the com.tencent.midas billing SDK (the pay service behind the APMidas* activities
 * of the manifest). It takes an order from a shown activity, checks that the order names the offer,
 * the buyer, the buyer's key and what is bought, and answers on the main thread. Every well-formed
 * order is answered NOT paid: no money moves here. Only a test's own call to answerPaid(true) makes
 * it answer paid.
 */
public final class MidasBilling {
    public static final int RESULT_PAID = 0;
    public static final int RESULT_NOT_PAID = 1;
    public static final int RESULT_BAD_ORDER = 2;

    public interface Callback {
        void onResult(int resultCode, String orderId, String msg);
    }

    private static final List<Map<String, String>> ORDERS = new ArrayList<>();
    private static volatile boolean paid;

    private MidasBilling() {
    }

    /**
     * For tests only: whether the next orders are answered as paid.
     */
    public static void answerPaid(boolean answerPaid) {
        paid = answerPaid;
    }

    public static void pay(Activity activity, Map<String, String> order, final Callback callback) {
        final int code;
        final String msg;
        final String orderId;
        synchronized (ORDERS) {
            ORDERS.add(new HashMap<>(order));
            orderId = "order" + ORDERS.size();
        }
        if (activity == null) {
            code = RESULT_BAD_ORDER;
            msg = "no activity to show the pay page";
        } else if (TextUtils.isEmpty(order.get("offerId")) || TextUtils.isEmpty(order.get("openId"))
                || TextUtils.isEmpty(order.get("openKey"))
                || (TextUtils.isEmpty(order.get("productId")) && TextUtils.isEmpty(order.get("saveValue"))
                        && TextUtils.isEmpty(order.get("tokenUrl")))) {
            code = RESULT_BAD_ORDER;
            msg = "order lacks offer, buyer, key or goods";
        } else {
            code = paid ? RESULT_PAID : RESULT_NOT_PAID;
            msg = paid ? "paid" : "not paid";
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(code, orderId, msg);
            }
        });
    }

    /**
     * The orders taken so far, oldest first.
     */
    public static List<Map<String, String>> orders() {
        synchronized (ORDERS) {
            return new ArrayList<>(ORDERS);
        }
    }
}
