package app.pipe;

import android.content.Intent;
import android.os.Handler;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.report2.ErrorReporter;
import base.common.log.Logger2;
import base.common.text.MessageText;

import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.shell.framework.FrameworkEnv;

import java.util.Map;

/**
 * Ends every purchase that reached a billing service: the pay stat, the game's PayListener (on the
 * UI thread) and the local after-pay broadcast the message box listens for. Pipe event 302 is the
 * app store's answer to a purchase the game handed it in the sandbox.
 */
public class PayCallbackManager {
    private static final String TAG = "YSDK_PAY";
    public static final String ACTION_AFTER_PAY = "com.tencent.ysdk.MSG_LOCAL_BROADCAST_AFTER_PAY";
    private static final PayCallbackManager instance = new PayCallbackManager();
    /** The listener of the purchase handed to the app store, until its answer comes. */
    private volatile PayListener pending;

    public static PayCallbackManager getInstance() {
        return instance;
    }

    public void setPendingListener(PayListener listener) {
        pending = listener;
    }

    /**
     * Pipe event 302; its params carry the PayRet's fields by name.
     */
    public void handlePayCallback(Map params) {
        PayRet ret = new PayRet();
        // String.valueOf turns a missing field into the text "null", so parseInt gets that text
        // rather than null.
        ret.ret = MessageText.parseInt(String.valueOf(params.get("ret")), 1);
        ret.flag = MessageText.parseInt(String.valueOf(params.get("flag")), PayRet.FLAG_PAY_ERROR);
        ret.payState = MessageText.parseInt(String.valueOf(params.get("payState")), PayRet.PAY_STATE_NOT_PAID);
        // A missing msg or orderId becomes "", never "null".
        ret.msg = params.get("msg") == null ? "" : String.valueOf(params.get("msg"));
        ret.orderId = params.get("orderId") == null ? "" : String.valueOf(params.get("orderId"));
        // The listener is taken and cleared, so one answer notifies one purchase. A later 302
        // finds no listener.
        PayListener listener = pending;
        pending = null;
        if (listener == null) {
            Logger2.warn(TAG, "pay callback with no purchase waiting: " + ret);
        }
        // Delivery goes on without a listener, so the stat and the broadcast still happen.
        deliver(listener, ret);
    }

    /**
     * Runs in order: the log, the stat, the listener post, then the broadcast.
     */
    public void deliver(final PayListener listener, final PayRet ret) {
        Logger2.info(TAG, "pay result " + ret);
        ErrorReporter.reportPayResult(ret);
        if (listener != null) {
            // The game's listener always runs on looper 0, so it is called after deliver returns.
            new Handler(FrameworkEnv.getInstance().getLooper(0)).post(new Runnable() {
                @Override
                public void run() {
                    listener.OnPayNotify(ret);
                }
            });
        }
        Intent intent = new Intent(ACTION_AFTER_PAY);
        // Paid needs both ret 0 and the paid state. Anything else is "afterPayFailed", with flag
        // as the error code.
        boolean paid = ret.ret == 0 && ret.payState == PayRet.PAY_STATE_PAID;
        intent.putExtra("pay_scene", paid ? "afterPay" : "afterPayFailed");
        intent.putExtra("pay_errorcode", String.valueOf(ret.flag));
        LocalBroadcastManager.getInstance(FrameworkEnv.getInstance().getContext()).sendBroadcast(intent);
    }
}
