/*
 * Turns each purchase or recharge call into an order map of strings and hands it to pay. pay
 * refuses when pay is off or nobody is logged in, reports the attempt either way, and posts a
 * refusal to the listener on looper 0. Otherwise it adds the buyer's offer, ids and tokens and
 * sends the order to the app store over the pipe in the sandbox, or to MidasBilling, whose
 * callback goes through PayCallbackManager.deliver. updatePayState sets the switch that pay reads.
 */
package app.pay;

import android.os.Handler;
import android.text.TextUtils;

import app.msg.MsgBoxApi;
import app.pay.check.PayConfigCheck;
import app.pipe.PayCallbackManager;
import app.pipe.handler.PipeServiceConnector;
import app.report2.ErrorReporter;
import app.report2.ReportAction;
import app.sandbox.SandboxChecker;
import app.user.LoginManager;
import base.common.log.Logger2;
import base.module.Module;
import base.module.ModuleRegistry;

import com.tencent.midas.MidasBilling;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.pay.PayBuyGoodsPara;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.FrameworkEnv;

import java.util.HashMap;
import java.util.Map;

/**
 * The module "pay". Each purchase needs a logged-in user and pay switched on; it becomes an order
 * (what the game passed, plus the offer and the buyer's login and tokens) for the billing SDK, or,
 * inside the app store's sandbox, for the store over the pipe, which answers with event 302.
 */
public class PayModule extends Module implements PayService {
    private static final String TAG = "YSDK_PAY";
    /** The pipe event that hands an order to the app store. */
    static final int EVENT_PAY = 301;
    /**
     * Volatile so a change made by updatePayState on one thread is seen by pay on another; pay
     * starts on with an empty reason.
     */
    private volatile boolean payEnabled = true;
    private volatile String payInfo = "";

    public PayModule() {
        moduleName = "pay";
    }

    @Override
    public void init() {
        super.init();
        PayConfigCheck.runIfDebug();
    }

    @Override
    public String getPayProductId(boolean isDiamond, PayItem item, String pay, String accountId) {
        // Offer id, then "_diamond_" or "_", then the item id: offer 123 and item gold give
        // 123_gold, or 123_diamond_gold for diamonds.
        return FrameworkEnv.getInstance().getOfferId() + (isDiamond ? "_diamond_" : "_") + item.id;
    }

    @Override
    public void buyGoods(PayBuyGoodsPara para, PayListener listener) {
        Map<String, String> order = goodsOrder(para.zoneId, para.item);
        order.put("extra", para.extra);
        pay(order, listener);
    }

    @Override
    public void buyGoodsExtended(String payParam, PayItem item, String zoneId, byte[] data, boolean loginPrompt,
            String tips, String feedback, PayListener listener) {
        Map<String, String> order = goodsOrder(zoneId, item);
        order.put("extra", payParam);
        order.put("tips", tips);
        order.put("feedback", feedback);
        pay(order, listener);
    }

    @Override
    public void buyGoodsWithToken(String tokenUrl, String extra, boolean loginPrompt, byte[] data, String tips,
            PayListener listener) {
        Map<String, String> order = new HashMap<>();
        order.put("type", "token");
        order.put("tokenUrl", tokenUrl);
        order.put("extra", extra);
        order.put("tips", tips);
        pay(order, listener);
    }

    @Override
    public void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] data, String tips,
            PayListener listener) {
        Map<String, String> order = new HashMap<>();
        order.put("type", "recharge");
        order.put("zoneId", zoneId);
        order.put("saveValue", saveValue);
        order.put("isCanChange", String.valueOf(isCanChange));
        order.put("tips", tips);
        pay(order, listener);
    }

    @Override
    public void notifyMsgItem(boolean isAfterPay, MsgItem item) {
        Logger2.info(TAG, "msg item " + item.getMessageId() + (isAfterPay ? " after pay" : ""));
        Module box = ModuleRegistry.getInstance().getModule("msgBox");
        // A missing msgBox module, or one that does not implement MsgBoxApi, is skipped, so the
        // item is only logged.
        if (box instanceof MsgBoxApi) {
            ((MsgBoxApi) box).showMsg(item);
        }
    }

    @Override
    public void updatePayState(boolean enabled, String info) {
        Logger2.info(TAG, "pay " + (enabled ? "on" : "off") + ": " + info);
        payEnabled = enabled;
        // A null reason is stored as empty so a refused purchase never gets a null msg from here.
        payInfo = info == null ? "" : info;
    }

    private Map<String, String> goodsOrder(String zoneId, PayItem item) {
        Map<String, String> order = new HashMap<>();
        order.put("type", "goods");
        order.put("zoneId", zoneId);
        order.put("productId", getPayProductId(false, item, "", ""));
        order.put("name", item.name);
        order.put("desc", item.desc);
        order.put("unitPrice", String.valueOf(item.unitPrice));
        order.put("num", String.valueOf(item.num));
        return order;
    }

    private void pay(Map<String, String> order, final PayListener listener) {
        long start = System.currentTimeMillis();
        // Only the recharge type goes to the recharge report; goods and token orders go to the
        // buy-goods report.
        boolean recharge = "recharge".equals(order.get("type"));
        UserLoginRet login = LoginManager.getInstance().getLoginRecord();
        PayRet ret = new PayRet();
        // Pay being off is checked before login, so with both true the flag is FLAG_PAY_DISABLED
        // and msg is the stored reason.
        if (!payEnabled) {
            ret.flag = PayRet.FLAG_PAY_DISABLED;
            ret.msg = payInfo;
        } else if (login.ret != 0 || TextUtils.isEmpty(login.open_id)) {
            ret.flag = PayRet.FLAG_NOT_LOGGED_IN;
            ret.msg = "no logged-in user";
        } else {
            ret.ret = 0;
        }
        // Copied before the buyer's ids and tokens are added below, so the report holds only the
        // game's fields; refused and accepted purchases are both reported with the start time.
        Map report = new HashMap(order);
        if (recharge) {
            ErrorReporter.reportRecharge(ret.flag, ret.msg, report, start, ReportAction.Default, "");
        } else {
            ErrorReporter.reportPayBuyGoods(ret.flag, ret.msg, report, start, ReportAction.Default, "");
        }
        if (ret.ret != 0) {
            Logger2.warn(TAG, "purchase refused: " + ret);
            final PayRet failed = ret;
            // The refusal is posted to looper 0 rather than called directly, so the listener runs
            // on that thread after pay has returned; a null listener is skipped.
            new Handler(FrameworkEnv.getInstance().getLooper(0)).post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.OnPayNotify(failed);
                    }
                }
            });
            return;
        }

        String payToken = login.getPayToken();
        order.put("offerId", FrameworkEnv.getInstance().getOfferId());
        order.put("openId", login.open_id);
        // The pay token is used as openKey; when it is empty the access token stands in.
        order.put("openKey", TextUtils.isEmpty(payToken) ? login.getAccessToken() : payToken);
        order.put("pf", login.pf);
        order.put("pfKey", login.pf_key);
        order.put("platform", ePlatform.getEnum(login.platform).pfStr());
        if (SandboxChecker.isSandbox()) {
            // The listener is parked before the event is sent so the store's event 302 answer can
            // find it; a second sandbox purchase before that answer replaces the first one's
            // listener.
            PayCallbackManager.getInstance().setPendingListener(listener);
            PipeServiceConnector.getInstance().sendEvent(EVENT_PAY, order);
            return;
        }
        MidasBilling.pay(FrameworkEnv.getInstance().getCurrentActivity(), order, new MidasBilling.Callback() {
            @Override
            public void onResult(int resultCode, String orderId, String msg) {
                PayRet result = new PayRet();
                // RESULT_BAD_ORDER gives ret 1 and FLAG_PAY_ERROR; any other code gives ret 0 and
                // FLAG_OK. Only RESULT_PAID marks it paid, so a code that is neither yields a
                // success that was not paid.
                result.ret = resultCode == MidasBilling.RESULT_BAD_ORDER ? 1 : 0;
                result.flag = resultCode == MidasBilling.RESULT_BAD_ORDER ? PayRet.FLAG_PAY_ERROR : PayRet.FLAG_OK;
                result.payState = resultCode == MidasBilling.RESULT_PAID ? PayRet.PAY_STATE_PAID : PayRet.PAY_STATE_NOT_PAID;
                result.orderId = orderId;
                result.msg = msg;
                PayCallbackManager.getInstance().deliver(listener, result);
            }
        });
    }
}
