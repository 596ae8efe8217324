/*
 * Drives the app's login path end to end under Robolectric against a local BackendServer, checking
 * the UserLoginRet passed to the listener, LoginManager's record, the stored QQLoginResult, log
 * lines and the login types the backend recorded. start() rebuilds the singletons through Restart
 * but keeps saved data, so a second start in one test acts like a relaunch. The listener appends
 * to results, which start() empties so that each await only sees answers from the latest launch.
 * setUp must run before any start, since it sets the server URL property and registers the
 * listener.
 */
package app.user;

import static app.user.Restart.await;
import static app.user.Restart.forgetSingletons;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.user.platform.qq.store.QqLoginStore;
import app.user.qq.QQLoginResult;
import backend.BackendServer;
import backend.QqLoginHandler;

import com.tencent.tauth.Tencent;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.shell.framework.FrameworkEnv;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class QqLoginTest {
    /**
     * Thread-safe list, since answers may be added off the test thread while await polls it.
     */
    private final List<UserLoginRet> results = new CopyOnWriteArrayList<>();
    private final UserLoginListener listener = results::add;
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start();
        System.setProperty("YSDK_SERVER_URL", backend.getBaseUrl());
        // Empties the recorded bridge scripts so that checks on SCRIPTS only match what this test
        // caused.
        Cocos2dxJavascriptJavaBridge.SCRIPTS.clear();
        LoginManager.addLoginListener(listener);
    }

    @After
    public void tearDown() {
        // Taken off the shared listener list so that later tests' logins do not feed this test's
        // list.
        LoginManager.getLoginListeners().remove(listener);
        backend.stop();
    }


    /** A new start of the app: the SDK's singletons are made again, what was stored stays. */
    private void start(Intent intent) throws Exception {
        forgetSingletons();
        results.clear();
        // A null intent builds the activity with Robolectric's default launch intent; otherwise
        // the given one, such as a wakeup intent, is delivered.
        if (intent == null) {
            Robolectric.buildActivity(AppActivity.class).setup();
        } else {
            Robolectric.buildActivity(AppActivity.class, intent).setup();
        }
    }


    private UserLoginRet loginWithQq() throws Exception {
        AppActivity.login("QQ");
        // Waits through Restart.await's bounded looper turns for at least one answer and returns
        // only the first.
        await(() -> !results.isEmpty());
        return results.get(0);
    }

    private boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
    }

    private Intent wakeupFromQq(String openId, String accessToken) {
        // The pay token is the access token with "P" in front, so token "abc" gives ptoken "Pabc".
        return new Intent().putExtra("platform", "qq_m").putExtra("openid", openId)
                .putExtra("atoken", accessToken).putExtra("ptoken", "P" + accessToken);
    }

    @Test
    public void startRegistersModulesAndQqLoginReachesTheScript() throws Exception {
        start(null);
        assertTrue(logged("YSDK_API", "YSDK initialised"));
        assertTrue(logged("YSDK_MODULE", "module user_qq registered"));
        assertTrue(logged("YSDK_MODULE", "module user registered"));

        UserLoginRet ret = loginWithQq();
        assertEquals(0, ret.flag);
        assertEquals(0, ret.getLoginType());
        String appId = FrameworkEnv.getInstance().getQqAppId();
        // The open id must be what Tencent.openIdOf derives from the configured app id and this
        // access token.
        assertEquals(Tencent.openIdOf(appId, ret.getAccessToken()), ret.open_id);
        // The game receives the result as a script string on the bridge, queued later, hence the
        // wait.
        await(() -> Cocos2dxJavascriptJavaBridge.SCRIPTS.contains("window.ySDK.instance.onLoginCall('true');"));
        assertEquals(ret.open_id, LoginManager.getInstance().getLoginRecord().open_id);
    }

    @Test
    public void nextStartLogsInFromTheStoredRecordWithoutQq() throws Exception {
        start(null);
        UserLoginRet first = loginWithQq();

        // No login call this time: the saved record alone must produce the answer, with login type
        // 1 and the same token.
        start(null);
        await(() -> !results.isEmpty());
        UserLoginRet ret = results.get(0);
        assertEquals(0, ret.flag);
        assertEquals(1, ret.getLoginType());
        assertEquals(first.getAccessToken(), ret.getAccessToken());
        // Index 1 is the second login request the backend saw, after the explicit one; it must
        // carry type "1".
        assertEquals("1", backend.handler(QqLoginHandler.class).loginTypes().get(1));
    }

    @Test
    public void autoLoginChecksTheTokenOnItsPeriod() throws Exception {
        start(null);
        loginWithQq();
        // Moves the main looper's clock five minutes ahead so delayed tasks come due; a check with
        // login type "2" must then reach the backend.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        await(() -> backend.handler(QqLoginHandler.class).loginTypes().contains("2"));
    }

    @Test
    public void logoutClearsTheRecord() throws Exception {
        start(null);
        loginWithQq();
        LoginManager.getInstance().logout();
        UserLoginRet record = LoginManager.getInstance().getLoginRecord();
        assertEquals(1, record.ret);
        assertEquals("", record.open_id);
        assertEquals("", QqLoginStore.loadLastLoginResult().open_id);

        start(null);
        // Sleep plus one idle give a relaunch login time to happen; none may arrive, and the
        // backend must still count only the first request.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(results.isEmpty());
        assertEquals(1, backend.handler(QqLoginHandler.class).loginTypes().size());
    }

    @Test
    public void wakeupFromQqReachesTheGameThenLogsInWithItsTokens() throws Exception {
        start(null);
        UserLoginRet first = loginWithQq();
        // Logout empties the stored record, so the relaunch can only log in with the wakeup
        // intent's tokens.
        LoginManager.getInstance().logout();

        start(wakeupFromQq(first.open_id, first.getAccessToken()));
        // Checked before any wait, so this line must already be logged during activity setup.
        assertTrue(logged("SDKLOG_", "flag:3301"));
        await(() -> !results.isEmpty());
        assertEquals(0, results.get(0).flag);
        assertEquals(first.open_id, results.get(0).open_id);
        assertEquals(ePlatform.QQ, LoginManager.getInstance().getStartPlatform());
    }

    @Test
    public void tokenTheBackendRejectsEndsInAFailureAtTheGame() throws Exception {
        start(wakeupFromQq("0123456789ABCDEF0123456789ABCDEF", "FORGED"));
        await(() -> !results.isEmpty());
        assertEquals(100105, results.get(0).flag);
        assertEquals(1001, results.get(0).errorCode);
        assertTrue(logged("SDKLOG_OnLoginNotify", "flag:100105"));
    }

    @Test
    public void expiringTokensMakeTheStoredRecordInvalid() throws Exception {
        start(null);
        loginWithQq();
        // Expiry times are epoch seconds: 1,700,000,000,000 ms gives 1,700,000,000.
        long now = System.currentTimeMillis() / 1000;
        QQLoginResult stored = QqLoginStore.loadLastLoginResult();
        stored.accessTokenExpire = now + 3600;
        QqLoginStore.saveLoginResult(stored);

        start(null);
        await(() -> !results.isEmpty());
        // An access token one hour from expiry gives flag 3100 at the game and 101001 in the
        // record.
        assertEquals(3100, results.get(0).flag);
        assertEquals(101001, LoginManager.getInstance().getLoginRecord().flag);

        // The same stored object is reused: the access token now runs seven days (604,800 s) and
        // the pay token one hour, so the record flag must be 101002.
        stored.accessTokenExpire = now + 7 * 24 * 3600;
        stored.payTokenExpire = now + 3600;
        QqLoginStore.saveLoginResult(stored);
        start(null);
        await(() -> !results.isEmpty());
        assertEquals(3100, results.get(0).flag);
        assertEquals(101002, LoginManager.getInstance().getLoginRecord().flag);
    }

    @Test
    public void queryUserInfoBringsThePersonAndTheCachedOneWhenTheBackendIsDown() throws Exception {
        start(null);
        UserLoginRet login = loginWithQq();
        List<UserRelationRet> answers = new CopyOnWriteArrayList<>();
        LoginManager.getInstance().queryUserInfo(ePlatform.QQ, answers::add);
        await(() -> answers.size() == 1);
        assertEquals(0, answers.get(0).flag);
        String nickName = answers.get(0).persons.firstElement().nickName;
        assertEquals(login.open_id, answers.get(0).persons.firstElement().openId);
        assertTrue(nickName.startsWith("QQ"));

        // With the server stopped, the second query must still answer with flag 0, a message
        // naming the local cache, and the first answer's nickname.
        backend.stop();
        LoginManager.getInstance().queryUserInfo(ePlatform.QQ, answers::add);
        await(() -> answers.size() == 2);
        assertEquals(0, answers.get(1).flag);
        assertTrue(answers.get(1).msg.contains("local cache"));
        assertEquals(nickName, answers.get(1).persons.firstElement().nickName);
    }
}
