/*
 * These tests cover the message box. setUp starts a local backend, points the SDK at it, shortens
 * the stat batch interval and simulates a fresh app start by clearing singleton fields through
 * reflection. Messages are put on the backend per open id and scene ("login", "afterpay",
 * "afterpayFailed"). A login or a payment makes the module fetch them and show each by
 * message_type: 1 as a MsgPopView window, 2 as a MsgTipsView window, 3 as a toast, 4 as a
 * WebViewDialog page. The backend also records each request, which lets tests read back the msgid
 * list of used-up messages.
 */
package app.msgbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import app.bugly.BuglyApi;
import app.msg.MsgBoxApi;
import app.pay.PayApi;
import app.user.LoginManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import backend.BackendServer;
import backend.MsgBoxHandler;
import base.module.ModuleRegistry;
import com.tencent.midas.MidasBilling;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.FrameworkEnv;
import com.tencent.ysdk.shell.framework.web.browser.WebViewDialog;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MsgBoxTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start();
        System.setProperty("YSDK_SERVER_URL", backend.getBaseUrl());
        // At 100 ms, batched stats go out well inside the 500 ms that tearDown waits.
        System.setProperty("YSDK_STAT_BATCH_INTERVAL_MS", "100");
        freshStart();
    }

    /** A new start of the app in this JVM: the SDK's singletons and listeners go, what was stored stays. */
    public static void freshStart() throws Exception {
        // Each row holds the class, the object whose field is cleared (null for a static field)
        // and the field name. The FrameworkEnv row clears context on the existing instance, not
        // the instance itself.
        for (Object[] f : new Object[][] {{ModuleRegistry.class, null, "instance"}, {LoginManager.class, null, "instance"},
                {BuglyApi.class, null, "instance"}, {PayApi.class, null, "instance"}, {LocalBroadcastManager.class, null, "mInstance"},
                {FrameworkEnv.class, FrameworkEnv.getInstance(), "context"}}) {
            Field field = ((Class<?>) f[0]).getDeclaredField((String) f[2]);
            field.setAccessible(true);
            field.set(f[1], null);
        }
        // The listener list is reached through a static getter, so clearing the LoginManager
        // instance leaves it untouched and it must be emptied separately.
        LoginManager.getLoginListeners().clear();
        // Removes any default handler installed during an earlier start in this JVM.
        Thread.setDefaultUncaughtExceptionHandler(null);
        // setup() runs the activity lifecycle, where the SDK registers its modules again.
        Robolectric.buildActivity(AppActivity.class).setup();
    }

    @After
    public void tearDown() throws InterruptedException {
        Thread.sleep(500); // the batched reports go out before the stand-in stops
        backend.stop();
        System.clearProperty("YSDK_SERVER_URL");
        System.clearProperty("YSDK_STAT_BATCH_INTERVAL_MS");
    }

    /** The message view of that class the displayer put on a window, or null. */
    static <T extends View> T shown(Class<T> type) {
        // Only top-level window roots are examined, and the first one of the requested class wins.
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View root = WindowManagerGlobal.getInstance().getRootView(name);
            if (type.isInstance(root)) {
                return type.cast(root);
            }
        }
        return null;
    }

    static String text(View view, String idName) {
        // The id is resolved by name in the view's own package. A missing view ends in a
        // NullPointerException.
        return ((TextView) view.findViewById(view.getResources().getIdentifier(idName, "id",
                view.getContext().getPackageName()))).getText().toString();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of 50 ms of looper time plus 50 ms of sleep, about 10 s of real time.
        // On timeout the test fails at the final assertion here.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    static JSONObject msg(String id, int type, String text, int shows) throws Exception {
        // The message ends one day after now, counted in seconds. For example, msg("m1", 1, "pop",
        // 1) has title "T m1" and may show once.
        return new JSONObject().put("message_id", id).put("message_type", type).put("title", "T " + id)
                .put("text", text).put("show_frequency", shows).put("h5_url", "http://127.0.0.1:9/h5")
                .put("end_time", System.currentTimeMillis() / 1000 + 86400);
    }

    private String login() throws InterruptedException {
        AppActivity.login("QQ");
        await(() -> LoginManager.getInstance().getLoginRecord().ret == 0);
        return LoginManager.getInstance().getLoginRecord().open_id;
    }

    /** Another login notice, so the box fetches again for the user logged in. */
    private void anotherLogin(String openId) {
        // A copy of the current record that differs only in open id, sent through
        // notifyLoginAsync.
        UserLoginRet ret = new UserLoginRet(LoginManager.getInstance().getLoginRecord());
        ret.open_id = openId;
        LoginManager.getInstance().notifyLoginAsync(ret);
    }

    @Test
    public void afterLoginEachTypeShowsUntilItsShowsAreUsed() throws Exception {
        MsgBoxHandler server = backend.handler(MsgBoxHandler.class);
        String openId = login();
        // The toast count before any message is a baseline, since earlier toasts in the run raise
        // the absolute count.
        int toasts = ShadowToast.shownToastCount();
        server.put(openId, "login", msg("m1", 1, "pop", 1));
        server.put(openId, "login", msg("m2", 2, "strip", 1));
        // show_delay_sec 2 holds the toast back, so the count is still the baseline once the other
        // three messages are up.
        server.put(openId, "login", msg("m3", 3, "toast", 2).put("show_delay_sec", 2));
        server.put(openId, "login", msg("m4", 4, "h5", 1));

        await(() -> shown(MsgPopView.class) != null && shown(MsgTipsView.class) != null
                && ShadowDialog.getLatestDialog() instanceof WebViewDialog);
        assertEquals("pop", text(shown(MsgPopView.class), "ysdk_msgbox_pop_text"));
        assertEquals("strip", text(shown(MsgTipsView.class), "ysdk_msgbox_tips_text"));
        WebView page = (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        // The page URL is h5_url with msgid and an empty businessid appended.
        assertEquals("http://127.0.0.1:9/h5?msgid=m4&businessid=", shadowOf(page).getLastLoadedUrl());
        assertEquals(toasts, ShadowToast.shownToastCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("toast", ShadowToast.getTextOfLatestToast());

        // m3 may show twice: the second login shows it again, the third sends it back as used up.
        anotherLogin("other-1");
        await(() -> ShadowToast.shownToastCount() == toasts + 2);
        // msgid joins ids with "_". Stripping m1, m2 and m4 leaves nothing, so the second request
        // reports exactly the single-show messages as used.
        assertEquals("", server.received.get(1).get("msgid").replaceAll("m[124]_?", ""));
        anotherLogin("other-2");
        await(() -> server.received.size() == 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        // The third request lists all four ids. They are sorted because the order within msgid is
        // not fixed.
        assertEquals(Arrays.asList("m1", "m2", "m3", "m4"), sorted(server.received.get(2).get("msgid").split("_")));
    }

    private static List<String> sorted(String[] ids) {
        Arrays.sort(ids);
        return Arrays.asList(ids);
    }

    @Test
    public void aPaymentBringsTheAfterPayMessagesOfItsOutcome() throws Exception {
        MsgBoxHandler server = backend.handler(MsgBoxHandler.class);
        String openId = login();
        server.put(openId, "afterpay", msg("p1", 3, "thanks for paying", 1));
        server.put(openId, "afterpayFailed", msg("p2", 3, "payment failed", 1));
        List<PayRet> results = new CopyOnWriteArrayList<>();
        try {
            // A paid answer leads to the afterpay scene's toast, and an unpaid one to
            // afterpayFailed's. The finally block restores the unpaid default for later tests.
            MidasBilling.answerPaid(true);
            PayApi.getInstance().recharge("1", "60", false, null, "", results::add);
            await(() -> "thanks for paying".equals(ShadowToast.getTextOfLatestToast()));
            MidasBilling.answerPaid(false);
            PayApi.getInstance().recharge("1", "60", false, null, "", results::add);
            await(() -> "payment failed".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            MidasBilling.answerPaid(false);
        }
        // The last request to the backend carries the second payment's flag as errorcode.
        assertEquals(String.valueOf(results.get(1).flag), server.received.get(server.received.size() - 1).get("errorcode"));
    }

    @Test
    public void theServerCanSwitchPayOffForTheUser() throws Exception {
        MsgBoxHandler server = backend.handler(MsgBoxHandler.class);
        String openId = login();
        server.switchPayOff(openId, "pay is closed tonight");
        server.put(openId, "login", msg("c1", 3, "closed", 1));
        // Waiting for c1's toast makes sure the answer to the login fetch has been handled before
        // the recharge.
        await(() -> "closed".equals(ShadowToast.getTextOfLatestToast()));
        List<PayRet> results = new CopyOnWriteArrayList<>();
        PayApi.getInstance().recharge("1", "60", false, null, "", results::add);
        await(() -> results.size() == 1);
        // The recharge ends with the disabled flag and the server's text as its message.
        assertEquals(PayRet.FLAG_PAY_DISABLED, results.get(0).flag);
        assertEquals("pay is closed tonight", results.get(0).msg);
    }

    @Test
    public void showMsgAndLoadMsgJsonShowTheGivenMessage() {
        // Fetched from the registry by name, so it is the instance built during freshStart.
        MsgBoxApi box = (MsgBoxApi) ModuleRegistry.getInstance().getModule("msgBox");
        MsgItem toast = new MsgItem();
        toast.setMessageType(3);
        toast.setText("given toast");
        box.showMsg(toast);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("given toast", ShadowToast.getTextOfLatestToast());

        // Malformed JSON throws nothing here, and the valid call after it still shows its pop.
        box.loadMsgJson("{not json");
        box.loadMsgJson("{\"message_id\":\"j1\",\"message_type\":1,\"title\":\"Json title\",\"text\":\"body\"}");
        shadowOf(Looper.getMainLooper()).idle();
        MsgPopView pop = shown(MsgPopView.class);
        assertNotNull(pop);
        assertEquals("Json title", text(pop, "ysdk_msgbox_pop_title"));
        // The close button detaches the pop from the window manager.
        pop.findViewById(pop.getResources().getIdentifier("ysdk_msgbox_pop_close", "id",
                pop.getContext().getPackageName())).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shown(MsgPopView.class));
    }

    @Test
    public void windowsQueuedWithoutAnActivityShowTheirOwnMessages() throws Exception {
        MsgBoxApi box = (MsgBoxApi) ModuleRegistry.getInstance().getModule("msgBox");
        FrameworkEnv env = FrameworkEnv.getInstance();
        Object activity = env.getActivity();
        List<Field> fields = Arrays.asList(FrameworkEnv.class.getDeclaredField("activity"),
                FrameworkEnv.class.getDeclaredField("currentActivity"));
        for (int type = 1; type <= 2; type++) {
            for (Field field : fields) {
                field.setAccessible(true);
                // Both activity fields are null while type 1 is shown and are restored for type 2.
                // Each window must still show its own text.
                field.set(env, type == 1 ? null : activity);
            }
            MsgItem item = new MsgItem();
            item.setMessageType(type);
            item.setText("text " + type);
            box.showMsg(item);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("text 1", text(shown(MsgPopView.class), "ysdk_msgbox_pop_text"));
        assertEquals("text 2", text(shown(MsgTipsView.class), "ysdk_msgbox_tips_text"));
    }

    @Test
    public void switchedOffBoxBuildsNothing() {
        int listeners = LoginManager.getLoginListeners().size();
        MsgBoxModule box = new MsgBoxModule();
        // The property is set only around init() and cleared in finally, so no other test sees the
        // switch off.
        System.setProperty("YSDK_MSG_BOX_SWITCH", "false");
        try {
            box.init();
        } finally {
            System.clearProperty("YSDK_MSG_BOX_SWITCH");
        }
        // An unchanged listener count shows that init registered no login listener.
        assertEquals(listeners, LoginManager.getLoginListeners().size());
        // With the box off, these calls must return without an exception.
        box.showMsg(new MsgItem());
        box.loadMsgJson("{\"message_id\":\"j1\",\"message_type\":3,\"text\":\"off\"}");
    }
}
