/*
 * These tests cover payment. Before each test, setup clears the registry, login manager and pay
 * singletons, FrameworkEnv's context and QqCleaner's state, then builds AppActivity against a
 * local backend. Purchases report through callbacks into results, and a LocalBroadcastManager
 * receiver keeps every ACTION_AFTER_PAY intent in afterPay. Tests poll both lists with await and
 * compare MidasBilling.orders() against a count taken before the purchase. Store traffic is
 * simulated in-process: calls from the store arrive through a locally bound PipeService, and the
 * SDK's calls to the store land in StorePipeService.
 */
package app.pay;

import static app.user.Restart.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Base64;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.pay.check.PayConfigCheck;
import app.pipe.PayCallbackManager;
import app.pritedor.cloud.EnvManager;
import app.sandbox.SandboxChecker;
import app.user.LoginManager;
import app.user.qq.QqCleaner;
import base.module.ModuleRegistry;
import backend.BackendServer;
import backend.CloudCmdHandler;
import backend.StatHandler;

import com.tencent.gamematrixsdk.CgSdk;
import com.tencent.midas.MidasBilling;
import com.tencent.pipe.IPipeInterface;
import com.tencent.pipe.StorePipeService;
import com.tencent.ysdk.module.pay.PayBuyGoodsPara;
import com.tencent.ysdk.framework.communicate.PipeService;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.shell.framework.FrameworkEnv;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * Copy-on-write lists let callbacks add while the polling test thread reads the size.
     */
    private final List<PayRet> results = new CopyOnWriteArrayList<>();
    private final List<Intent> afterPay = new CopyOnWriteArrayList<>();
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start();
        System.setProperty("YSDK_SERVER_URL", backend.getBaseUrl());
        // Cleared before start() so the module and check log lines asserted later come from this
        // start only.
        ShadowLog.clear();
        start();
        // Registered after start(), on the LocalBroadcastManager the test uses, once per test, so
        // afterPay's size equals the number of broadcasts.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                afterPay.add(intent);
            }
        }, new IntentFilter(PayCallbackManager.ACTION_AFTER_PAY));
    }

    /** A new start of the app: the SDK's singletons are made again. */
    private static void start() throws Exception {
        // Nulling the static instance fields makes each getInstance build a new object during
        // setup().
        for (Class<?> type : new Class<?>[] {ModuleRegistry.class, LoginManager.class, PayApi.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        Field context = FrameworkEnv.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(FrameworkEnv.getInstance(), null);
        QqCleaner.clear();
        Robolectric.buildActivity(AppActivity.class).setup();
    }

    @After
    public void tearDown() {
        // The cloud and sandbox flags are static and some tests set them, so they are reset here
        // for the next test.
        CgSdk.setUp(false);
        SandboxChecker.setSandbox(false);
        backend.stop();
    }

    private static boolean logged(String tag, String text) {
        // Matches on containment anywhere in the message, unlike an exact or prefix match.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
    }

    private void login() throws InterruptedException {
        AppActivity.login("QQ");
        await(() -> LoginManager.getInstance().getLoginRecord().ret == 0);
    }

    private static PayBuyGoodsPara goods() {
        PayBuyGoodsPara para = new PayBuyGoodsPara();
        para.zoneId = "1";
        para.item.id = "gem60";
        para.item.unitPrice = 6;
        return para;
    }

    @Test
    public void manifestCheckPassesAtStartAndNamesMissingPayActivities() {
        assertTrue(logged("YSDK_MODULE", "module pay registered"));
        assertTrue(ShadowLog.getLogsForTag("YSDK_CHECK").isEmpty());

        Application app = RuntimeEnvironment.getApplication();
        // Each removed activity gives one YSDK_CHECK line. The class name runs straight into "has
        // not been declared" with no space, and the still-declared activity is not named.
        shadowOf(app.getPackageManager()).removeActivity(
                new ComponentName(app, "com.tencent.midas.proxyactivity.APMidasPayProxyActivity"));
        shadowOf(app.getPackageManager()).removeActivity(
                new ComponentName(app, "com.tencent.midas.qq.APMidasQQWalletActivity"));
        PayConfigCheck.runIfDebug();
        assertTrue(logged("YSDK_CHECK", "activity: com.tencent.midas.proxyactivity.APMidasPayProxyActivityhas not been declared"));
        assertTrue(logged("YSDK_CHECK", "activity: com.tencent.midas.qq.APMidasQQWalletActivityhas not been declared"));
        assertFalse(logged("YSDK_CHECK", "APMidasWXPayActivity"));
    }

    @Test
    public void purchasesOfALoggedInUserReachBillingAndEndNotPaid() throws Exception {
        login();
        int before = MidasBilling.orders().size();
        // Orders follow call order: index before is buyGoods, with openId and the pay token as
        // openKey, and before+1 is recharge, with saveValue "60".
        PayApi.getInstance().buyGoods(goods(), results::add);
        PayApi.getInstance().recharge("1", "60", false, null, "", results::add);
        await(() -> results.size() == 2 && afterPay.size() == 2);

        List<Map<String, String>> orders = MidasBilling.orders();
        assertEquals(before + 2, orders.size());
        Map<String, String> order = orders.get(before);
        assertEquals(LoginManager.getInstance().getLoginRecord().open_id, order.get("openId"));
        assertEquals(LoginManager.getInstance().getLoginRecord().getPayToken(), order.get("openKey"));
        assertEquals("60", orders.get(before + 1).get("saveValue"));
        for (PayRet ret : results) {
            assertEquals(0, ret.ret);
            assertEquals(PayRet.PAY_STATE_NOT_PAID, ret.payState);
        }
        assertEquals("afterPayFailed", afterPay.get(0).getStringExtra("pay_scene"));

        StatHandler stat = backend.handler(StatHandler.class);
        // Stats are batched, so the test waits until two notify events and at least one of each
        // purchase event have arrived.
        await(() -> stat.events("YSDK_Pay_Notify").size() == 2 && !stat.events("YSDK_Pay_ReCharge").isEmpty()
                && !stat.events("YSDK_Pay_BuyGoods").isEmpty());
        for (JSONObject event : stat.events("YSDK_Pay_Notify")) {
            long cost = event.getLong("cost_time");
            // cost_time must lie between 0 and 60 s, so a value from a wrong clock fails.
            assertTrue("cost_time " + cost, cost >= 0 && cost < 60_000);
        }
        // Outside the cloud the pay reports carry no cloud fields.
        for (String code : new String[] {"YSDK_Pay_Notify", "YSDK_Pay_ReCharge", "YSDK_Pay_BuyGoods"}) {
            assertFalse(code, stat.events(code).get(0).getJSONObject("params").has("isCloudEnv"));
        }
    }

    @Test
    public void purchaseAfterACloudFreeLoginIsKeyedByTheLaunchPayTokenAndEndsNotPaid() throws Exception {
        JSONObject info = new JSONObject().put("cloudUserID", "c1").put("loginMode", 1).put("cloudPayToken", "cpt-1")
                .put("cloudToken", backend.handler(CloudCmdHandler.class).issueCloudToken("c1"));
        // Set before start(), so the new start sees a launch event and logs in as cloud user c1
        // without AppActivity.login.
        CgSdk.setUp(true, new JSONObject().put("event", "launch").put("data", info).toString());
        start();
        await(() -> "c1".equals(LoginManager.getInstance().getLoginRecord().open_id));
        int before = MidasBilling.orders().size();
        PayApi.getInstance().buyGoods(goods(), results::add);
        await(() -> results.size() == 1);
        assertEquals(PayRet.PAY_STATE_NOT_PAID, results.get(0).payState);
        Map<String, String> order = MidasBilling.orders().get(before);
        // The order is keyed by the launch's cloudPayToken, and its pf has the cloud prefix.
        assertEquals("cpt-1", order.get("openKey"));
        assertTrue(order.get("pf").startsWith("yybcloudgame-") && !order.get("pfKey").isEmpty());
        StatHandler stat = backend.handler(StatHandler.class);
        await(() -> !stat.events("YSDK_Cloud_Pay_BuyGoods").isEmpty());
        assertEquals("1", stat.events("YSDK_Cloud_Pay_BuyGoods").get(0).getJSONObject("params").getString("isCloudEnv"));
    }

    @Test
    public void withoutLoginOrWithPayOffPurchasesFailBeforeBilling() throws Exception {
        int before = MidasBilling.orders().size();
        // Without a login the purchase fails with FLAG_NOT_LOGGED_IN before any order is made.
        PayApi.getInstance().buyGoods(goods(), results::add);
        await(() -> results.size() == 1);
        assertEquals(PayRet.FLAG_NOT_LOGGED_IN, results.get(0).flag);

        login();
        // Switches pay off locally, the same state the backend switch leads to, so the recharge
        // fails with that text.
        PayApi.getInstance().getService().updatePayState(false, "pay is closed tonight");
        PayApi.getInstance().recharge("1", "60", false, null, "", results::add);
        await(() -> results.size() == 2);
        assertEquals(PayRet.FLAG_PAY_DISABLED, results.get(1).flag);
        assertEquals("pay is closed tonight", results.get(1).msg);
        // Neither failure reached billing or sent an after-pay broadcast.
        assertEquals(before, MidasBilling.orders().size());
        assertTrue(afterPay.isEmpty());
    }

    /** The app store's call into the game over the pipe. */
    private static void fromStore(int event, Map params) throws Exception {
        // Binds PipeService in-process and goes through Stub.asInterface, so sendEvent uses the
        // same interface a bound client would.
        IPipeInterface.Stub.asInterface(Robolectric.setupService(PipeService.class).onBind(new Intent())).sendEvent(event, params);
    }

    @Test
    public void storeEventsMarkTheSandboxStartQqLoginAndEndAPurchaseHandedToTheStore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This intent is routed to StorePipeService, which records the SDK's outgoing events for
        // received().
        Intent bind = new Intent("com.tencent.ysdk.framework.communicate.PipeService").setPackage("com.tencent.android.qqdownloader");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.tencent.android.qqdownloader", StorePipeService.class.getName()),
                Robolectric.setupService(StorePipeService.class).onBind(bind));
        // Event 1 marks the sandbox and event 402 starts a login.
        fromStore(1, new HashMap());
        assertTrue(SandboxChecker.isSandbox());
        fromStore(402, new HashMap());
        await(() -> LoginManager.getInstance().getLoginRecord().ret == 0);

        int before = MidasBilling.orders().size();
        // In the sandbox a purchase goes to the store as event 301 with the user's openId, and
        // billing gets no order.
        PayApi.getInstance().buyGoods(goods(), results::add);
        await(() -> !StorePipeService.received().isEmpty());
        Map.Entry<Integer, Map> event = StorePipeService.received().get(0);
        assertEquals(301, (int) event.getKey());
        assertEquals(LoginManager.getInstance().getLoginRecord().open_id, event.getValue().get("openId"));
        assertEquals(before, MidasBilling.orders().size());

        Map answer = new HashMap();
        answer.put("ret", "0");
        answer.put("flag", "0");
        answer.put("payState", "0");
        // Event 302 answers with ret 0, flag 0 and payState "0". This ends the purchase as paid
        // and broadcasts the afterPay scene.
        fromStore(302, answer);
        await(() -> results.size() == 1 && afterPay.size() == 1);
        assertEquals(PayRet.PAY_STATE_PAID, results.get(0).payState);
        assertEquals("afterPay", afterPay.get(0).getStringExtra("pay_scene"));
    }

    @Test
    public void storeFreeLoginHandsTheLoginInfoToTheCloudLogin() throws Exception {
        // extraData is Base64 of a JSON object with a guid. Event 16 hands the login info on, and
        // the decoded guid ends up in EnvManager's cloud info.
        String extra = Base64.encodeToString("{\"guid\":\"yyb-guid-16\"}".getBytes("UTF-8"), Base64.NO_WRAP);
        JSONObject info = new JSONObject().put("hostAppid", "yyb").put("hostUserID", "h").put("cloudUserID", "c")
                .put("cloudToken", "t").put("loginChannel", 0).put("loginMode", 5).put("extraData", extra);
        Map params = new HashMap();
        params.put("loginInfo", info.toString());
        params.put("sessionType", "free");
        params.put("sessionId", "s16");
        fromStore(16, params);
        assertEquals("yyb-guid-16", EnvManager.getInstance().getCgInfo().getYybInfo().getGuidValue());
    }
}
