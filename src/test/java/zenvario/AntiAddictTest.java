/*
 * Plays anti-addiction outcomes end to end. AntiAddictHandler on a local BackendServer decides
 * each account's identity and allowed minutes, and the app logs in through QQ, Guest or the WeChat
 * QR screen. The tests check the login flag, AntiAddictManager's state, dialogs, toasts and the
 * scripts sent to the game. setUp resets the singletons and the static flag involved, so each test
 * starts like a fresh app with one fixed device id. register() drives the real-name window by
 * child position, and confirm() drives alert dialogs.
 */
package zenvario;

import static app.user.Restart.await;
import static app.user.Restart.clearStatic;
import static app.user.Restart.forgetSingletons;
import static app.user.Restart.openWxQrScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.EditText;

import app.dravebex.YsdkCallback;
import app.user.LoginManager;
import app.user.UserLoginListener;
import backend.AntiAddictHandler;
import backend.BackendServer;
import backend.QqLoginHandler;
import guest.login.GuestLoginManager;
import guest.login.db.GuestUserDbHelper;

import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class AntiAddictTest {
    /**
     * The script the game receives when a login fails; several tests wait for it or check that it
     * is absent.
     */
    private static final String FAILED = "window.ySDK.instance.onLoginCall('false');";
    private final List<UserLoginRet> results = new CopyOnWriteArrayList<>();
    private final UserLoginListener listener = results::add;
    private BackendServer backend;
    private AntiAddictHandler accounts;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start();
        accounts = backend.handler(AntiAddictHandler.class);
        System.setProperty("YSDK_SERVER_URL", backend.getBaseUrl());
        Cocos2dxJavascriptJavaBridge.SCRIPTS.clear();
        // A static flag, reset here rather than carried over from an earlier test.
        YsdkCallback.isAntiAddictShowing = false;
        forgetSingletons();
        clearStatic(AntiAddictManager.class, null, "instance");
        clearStatic(GuestUserDbHelper.class, null, "instance");
        clearStatic(GuestLoginManager.class, null, "instance");
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "anti");
        LoginManager.addLoginListener(listener);
    }

    @After
    public void tearDown() {
        LoginManager.getLoginListeners().remove(listener);
        backend.stop();
    }



    /** Starts the app as an account of that identity and logs in with QQ: the login's result. */
    private UserLoginRet login(String identity, int allowedMinutes) throws Exception {
        return login("QQ", identity, allowedMinutes);
    }

    private UserLoginRet login(String platform, String identity, int allowedMinutes) throws Exception {
        // The "*" entry is passed as it stands; identity and allowedMinutes set the answer this
        // login gets.
        accounts.setAccount("*", identity, allowedMinutes);
        Robolectric.buildActivity(AppActivity.class).setup();
        if (platform.equals("WX")) {
            openWxQrScreen();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DiffDevOAuthFactory.SCAN_MS + DiffDevOAuthFactory.CONFIRM_MS));
        } else {
            AppActivity.login(platform);
        }
        await(() -> !results.isEmpty());
        // Returns the newest result, since registering in the window can add a second one.
        return results.get(results.size() - 1);
    }

    private static int state() {
        return AntiAddictManager.getInstance().getAntiAddictState();
    }

    /** Fills the real-name window with that identity number and sends it: the window's form. */
    private static ViewGroup register(String id) {
        // The window's content holds one form whose children are used by position: 1 is the name,
        // 2 the identity number, 3 the error text and 4 the send button.
        ViewGroup form = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content))
                .getChildAt(0);
        ((EditText) form.getChildAt(1)).setText("张三");
        ((EditText) form.getChildAt(2)).setText(id);
        form.getChildAt(4).performClick();
        return form;
    }

    private static void confirm(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so whatever the button posts runs before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void adultPassesTheRules() throws Exception {
        assertEquals(0, login("adult", 0).flag);
        assertEquals(AntiAddictModule.STATE_PASS, state());
        await(() -> Cocos2dxJavascriptJavaBridge.SCRIPTS.contains("window.ySDK.instance.onLoginCall('true');"));
    }

    @Test
    public void rulesTheBackendCannotWorkOutAreCheckedOnceMoreThenLetThrough() throws Exception {
        assertEquals(0, login("unknown", 0).flag);
        // The backend saw two QQ login requests, so the rules were asked once more. The state
        // stays STATE_NONE even though the login passed.
        assertEquals(2, backend.handler(QqLoginHandler.class).loginTypes().size());
        assertEquals(AntiAddictModule.STATE_NONE, state());
    }

    @Test
    public void noRealNameWithVisitorTimePlaysAsAVisitor() throws Exception {
        // Thirty visitor minutes let an account with no real name log in with flag 0 in
        // STATE_VISITOR; with zero minutes, the next test expects 3101.
        assertEquals(0, login("none", 30).flag);
        assertEquals(AntiAddictModule.STATE_VISITOR, state());
    }

    @Test
    public void noRealNameEndsIn3101AndTheScriptHearsFailure() throws Exception {
        assertEquals(3101, login("none", 0).flag);
        await(() -> Cocos2dxJavascriptJavaBridge.SCRIPTS.contains(FAILED));
    }

    @Test
    public void guestWithoutRealNameEndsIn3101Too() throws Exception {
        assertEquals(3101, login("Guest", "none", 0).flag);
    }

    @Test
    public void mustRegisterEndsIn3103WithTheWindowWhoseCloseReachesTheGame() throws Exception {
        assertEquals(3103, login("register", 0).flag);
        Dialog window = ShadowDialog.getLatestDialog();
        assertTrue(window instanceof RealNameWindow && window.isShowing());

        // Closing the window is expected to hide it and show a toast with the exact text below.
        AntiAddictManager.getInstance().onRegisterWindowClose();
        assertFalse(window.isShowing());
        assertEquals("请重新登录游戏", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registeringInTheWindowChecksTheLoginAgainAndPasses() throws Exception {
        assertEquals(3103, login("register", 0).flag);
        // The first identity number is expected to be refused, shown in the form's error text. The
        // second passes, giving a second result with flag 0, STATE_PASS and the window closed.
        ViewGroup form = register("110105194912310021");
        await(() -> "身份证号无效".equals(String.valueOf(((android.widget.TextView) form.getChildAt(3)).getText())));

        register("11010519491231002X");
        await(() -> results.size() == 2);
        assertEquals(0, results.get(1).flag);
        assertEquals(AntiAddictModule.STATE_PASS, state());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void minorPastTheAllowedTimeGetsTheTimeLimitDialog() throws Exception {
        // One minute allowed: the login passes with a tip, the first report a minute later ends it.
        assertEquals(0, login("minor", 1).flag);
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(tip.isShowing());
        // Confirming the tip must not end the session; the failure script comes only after the
        // time runs out.
        confirm(tip);
        assertFalse(Cocos2dxJavascriptJavaBridge.SCRIPTS.contains(FAILED));

        // Sixty simulated seconds bring the first report. It is expected to replace the tip with a
        // time-limit dialog, log onTimeLimitNotify with type 2 and set STATE_LIMITED.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != tip);
        assertTrue(ShadowLog.getLogsForTag("SDKLOG_YSDKCallback").stream()
                .anyMatch(item -> item.msg.startsWith("onTimeLimitNotify>>>ret:0,flag:0,msg:,type:2")));
        assertEquals(AntiAddictModule.STATE_LIMITED, state());
        confirm(ShadowAlertDialog.getLatestAlertDialog());
        await(() -> Cocos2dxJavascriptJavaBridge.SCRIPTS.contains(FAILED));
        // Confirming that dialog sends the failure script, and the handler is then expected to
        // list two executed entries.
        await(() -> accounts.executed().size() == 2);
    }

    @Test
    public void wxQrLoginToRegisterGetsTheWindowAndAsAMinorThenTheNotices() throws Exception {
        // Goes through the QR screen with one allowed minute. The real-name window opens, and
        // after registering the login passes with a tip. After 60 seconds the limit state follows.
        assertEquals(3103, login("WX", "register", 1).flag);
        assertTrue(ShadowDialog.getLatestDialog() instanceof RealNameWindow);
        register("110105201501010017");
        await(() -> results.size() == 2);
        assertEquals(0, results.get(1).flag);
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(tip.isShowing());
        confirm(tip);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != tip);
        assertEquals(AntiAddictModule.STATE_LIMITED, state());
    }
}
