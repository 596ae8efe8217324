/*
 * Robolectric tests of logging in while the game runs inside a cloud host. Each test starts a
 * local BackendServer whose CloudCmdHandler issues cloud tokens and login codes, points the SDK at
 * it through YSDK_SERVER_URL, and collects login results through a LoginManager listener.
 * startInCloud resets singletons and makes CgSdk act as a host before the activity starts, so host
 * events such as the JSON built by launch drive the login. The tests then wait for results and
 * check flags, open ids, logs and the events sent back to the host; the last test exercises
 * CgInfoParser on its own.
 */
package app.pritedor.cloud;

import static app.user.Restart.await;
import static app.user.Restart.forgetSingletons;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import app.cg.login.init.CgDebugDialog;
import app.cg.login.init.CgInfo;
import app.cg.login.init.CgInfoParser;
import app.cg.login.init.LoginCallback;
import app.cg.login.init.LoginResult;
import app.sdk.internal.core.common.util.res.ResourceLookup;
import app.user.LoginManager;
import app.user.UserLoginListener;
import backend.BackendServer;
import backend.CloudCmdHandler;
import base.module.ModuleRegistry;

import com.tencent.gamematrixsdk.CgSdk;
import com.tencent.tauth.Tencent;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.FrameworkEnv;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class CloudLoginTest {
    /** ysdkconf.ini's QQ_APP_ID: the app the host's login codes are issued for. */
    private static final String APP_ID = "1106000000";
    /**
     * Results are kept in arrival order: the listener appends and awaitResult removes from the
     * front. The copy-on-write list keeps the polling reads in await consistent with appends made
     * meanwhile.
     */
    private final List<UserLoginRet> results = new CopyOnWriteArrayList<>();
    private final UserLoginListener listener = results::add;
    private BackendServer backend;
    private CloudCmdHandler cloud;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start();
        cloud = backend.handler(CloudCmdHandler.class);
        System.setProperty("YSDK_SERVER_URL", backend.getBaseUrl());
        LoginManager.addLoginListener(listener);
    }

    @After
    public void tearDown() {
        LoginManager.getLoginListeners().remove(listener);
        // Takes CgSdk out of host mode so tests that run after this one do not start inside a
        // host.
        CgSdk.setUp(false);
        backend.stop();
    }


    /** The game starts in a host that is a cloud, which sends these client events. */
    private void startInCloud(String... hostEvents) throws Exception {
        // Singletons are dropped and the host is set up before the activity is built, so the
        // managers created at startup see the cloud host and its events rather than an earlier
        // test's state.
        forgetSingletons();
        CgSdk.setUp(true, hostEvents);
        Robolectric.buildActivity(AppActivity.class).setup();
    }


    private UserLoginRet awaitResult() throws InterruptedException {
        // Blocks until at least one result exists, then takes the oldest. Consecutive calls
        // therefore return results in order, and a test can afterwards check that no extra result
        // came.
        await(() -> !results.isEmpty());
        return results.remove(0);
    }

    private static String launch(int loginMode, String cloudToken, String code) throws Exception {
        // extraData is the Base64 of a small JSON object, and NO_WRAP keeps it on one line. Its
        // guid is what the tests later read back through getYybInfo.
        String extra = Base64.encodeToString(new JSONObject().put("guid", "yyb-guid-7").put("others_extra", "x=1")
                .toString().getBytes("UTF-8"), Base64.NO_WRAP);
        JSONObject info = new JSONObject().put("hostAppid", "yyb").put("hostUserID", "host-7").put("hostUserToken", "ht")
                .put("cloudUserID", "cloud-7").put("cloudToken", cloudToken).put("loginChannel", 0)
                .put("loginMode", loginMode).put("cloudProxyCode", code).put("offerid", APP_ID)
                .put("cloudPayToken", "cpt").put("extraData", extra);
        return new JSONObject().put("event", "launch").put("data", info).toString();
    }

    @Test
    public void launchLogsInWithTheQqCodeAfterTheStateCheck() throws Exception {
        // Mode 5 carries both a valid cloud token for cloud-7 and a QQ code with lifetime 600. The
        // game must pass the state check and then log in with the code.
        startInCloud(launch(5, cloud.issueCloudToken("cloud-7"), cloud.issueLoginCode(APP_ID, 600)));
        assertTrue(EnvManager.getInstance().isCloudEnv());
        await(() -> results.stream().anyMatch(r -> r.platform == ePlatform.QQ.val()));
        UserLoginRet qq = results.stream().filter(r -> r.platform == ePlatform.QQ.val()).findFirst().get();
        assertEquals(0, qq.flag);
        // The open id must be the one the backend derives from APP_ID and the returned access
        // token, so the token came from exchanging the code.
        assertEquals(Tencent.openIdOf(APP_ID, qq.getAccessToken()), qq.open_id);
        assertTrue(ShadowLog.getLogsForTag("SDKLOG_OnLoginNotify").stream()
                .anyMatch(item -> item.msg.contains("ret:0,flag:0,") && item.msg.contains(",platform:1,")));
        assertEquals("yyb-guid-7", EnvManager.getInstance().getCgInfo().getYybInfo().getGuidValue());
        // CloudLoginHandler told the host the QQ login's result.
        JSONObject sent = new JSONObject(CgSdk.sentEvents().get(CgSdk.sentEvents().size() - 1));
        assertEquals("login", sent.getString("event"));
        assertEquals("qq", sent.getJSONObject("data").getString("platform"));
        assertTrue(sent.getJSONObject("data").getBoolean("success"));
        assertEquals(qq.open_id, sent.getJSONObject("data").getString("openid"));
    }

    @Test
    public void qqLoginInTheCloudEndsInTheHostsCodeLoginWithOneResult() throws Exception {
        startInCloud();
        String loggedIn = "window.ySDK.instance.onLoginCall('true');";
        // Emptied so that the count of the login script at the end covers only this test's two
        // logins.
        Cocos2dxJavascriptJavaBridge.SCRIPTS.clear();
        // Sets what the host answers to the game's next login request: here a mode 4 launch with a
        // fresh code.
        CgSdk.answerLogin(launch(4, "", cloud.issueLoginCode(APP_ID, 600)));
        AppActivity.login("QQ");
        UserLoginRet qq = awaitResult();
        assertEquals(ePlatform.QQ.val(), qq.platform);
        assertEquals(0, qq.flag);
        await(() -> Cocos2dxJavascriptJavaBridge.SCRIPTS.contains(loggedIn));

        // A lifetime of -1 yields a code that is already expired, so this second login fails with
        // 4003.
        CgSdk.answerLogin(launch(4, "", cloud.issueLoginCode(APP_ID, -1)));
        AppActivity.login("QQ");
        assertEquals(4003, awaitResult().flag);
        assertTrue(results.isEmpty());
        // The failed login must not call onLoginCall again; the script from the first login stays
        // the only one.
        assertEquals(1, Collections.frequency(Cocos2dxJavascriptJavaBridge.SCRIPTS, loggedIn));
    }

    @Test
    public void freeLoginIsTheCloudUser() throws Exception {
        String token = cloud.issueCloudToken("cloud-7");
        // Mode 1 with an empty code makes the game log in as the cloud user itself, with the cloud
        // token as its token of type 1.
        startInCloud(launch(1, token, ""));
        UserLoginRet ret = awaitResult();
        assertEquals(0, ret.flag);
        assertEquals(ePlatform.QQ.val(), ret.platform);
        assertEquals("cloud-7", ret.open_id);
        assertEquals(token, ret.getTokenByType(1).value);
    }

    @Test
    public void badSignatureExpiredCodeStaleStateAndUnknownModeFail() throws Exception {
        startInCloud();
        // With the second key changed, the next cloud token fails its signature check, which
        // reaches the game as 4001.
        cloud.setSecretKey("YOUR_SECRET_ID", "ANOTHER_KEY");
        CgSdk.sendClientEvent(launch(1, cloud.issueCloudToken("cloud-7"), ""));
        assertEquals(4001, awaitResult().flag);

        // Putting the key back keeps the remaining cases from failing on the signature instead of
        // on their own fault.
        cloud.setSecretKey("YOUR_SECRET_ID", "YOUR_SECRET_KEY");
        CgSdk.sendClientEvent(launch(4, "", cloud.issueLoginCode(APP_ID, -1)));
        assertEquals(4003, awaitResult().flag);

        // A cloud token the backend never issued is the stale-state case, 4004.
        CgSdk.sendClientEvent(launch(1, "stale", ""));
        assertEquals(4004, awaitResult().flag);

        // Mode 6 is not a handled mode and ends in 8004.
        CgSdk.sendClientEvent(launch(6, "", ""));
        assertEquals(8004, awaitResult().flag);
    }

    @Test
    public void aSuccessWithoutInfoAndAFailedHostLoginReachTheGame() throws Exception {
        startInCloud();
        Object module = ModuleRegistry.getInstance().getModule("user_cloud");
        Field callback = PriteDorUserModule.class.getDeclaredField("loginCallback");
        callback.setAccessible(true);
        ((LoginCallback) callback.get(module)).onLoginSuccess(new LoginResult());
        // A success callback whose LoginResult carries no login info must still reach the
        // listener, as flag 103102.
        assertEquals(103102, awaitResult().flag);

        // The cloud SDK's loginWith throws: the game still gets a result.
        Field sdk = PriteDorUserModule.class.getDeclaredField("cgSdk");
        sdk.setAccessible(true);
        sdk.set(module, new CgSdk(null) {
            @Override
            public void loginWith(String platform) {
                throw new IllegalStateException("host gone");
            }
        });
        AppActivity.login("QQ");
        // The exception does not leave the game waiting; the login ends in 8003.
        assertEquals(8003, awaitResult().flag);
    }

    @Test
    public void debugPanelShowsItsValuesAndItsButtonsWork() throws Exception {
        startInCloud();
        CgSdk.sendClientEvent(new JSONObject().put("event", "debug").put("data", new JSONObject()
                .put("guid", "g-42").put("deviceId", "dev-42").put("openid", "oid-42").put("extraData", "e-42")).toString());
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CgDebugDialog && dialog.isShowing());
        // Each row pairs a text view's resource name with the value its text must end with, since
        // the text may start with a label. The last two rows check the SDK version and the okhttp
        // flag, which is false here.
        String[][] rows = {{"com_tencent_ysdk_yyb_guid", "g-42"}, {"com_tencent_ysdk_device_id", "dev-42"},
                {"com_tencent_ysdk_open_id", "oid-42"}, {"com_tencent_ysdk_extra_data", "e-42"},
                {"com_tencent_ysdk_version", FrameworkEnv.SDK_VERSION}, {"com_tencent_game_okhttp", "false"}};
        for (String[] row : rows) {
            String text = ((TextView) dialog.findViewById(ResourceLookup.getId(row[0]))).getText().toString();
            assertTrue(text, text.endsWith(row[1]));
        }
        dialog.findViewById(ResourceLookup.getId("com_tencent_send_msg_2_yyb")).performClick();
        assertTrue(CgSdk.sentEvents().contains("testGameEvent"));
        // Opening the debug ball must add exactly one view to the activity's window, found by its
        // content description.
        dialog.findViewById(ResourceLookup.getId("com_tencent_ysdk_open_debug_ball")).performClick();
        ArrayList<View> balls = new ArrayList<>();
        AppActivity.pAppActivity.getWindow().getDecorView().findViewsWithText(balls, "debug ball",
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertEquals(1, balls.size());
        dialog.findViewById(ResourceLookup.getId("com_tencent_dynamic_load_okhhtp")).performClick();
        dialog.findViewById(ResourceLookup.getId("com_tencent_ysdk_icon_confirm_close")).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cgInfoParsing() throws Exception {
        CgInfoParser parser = new CgInfoParser();
        JSONObject launch = new JSONObject(launch(5, "t", "c")).getJSONObject("data");
        CgInfo info = parser.parseCgInfo(launch.toString());
        assertTrue(info.isValid());
        assertEquals(ePlatform.QQ, info.getPlatform());
        assertEquals("yyb-guid-7", info.getYybInfo().getGuidValue());

        // Without loginMode the parser falls back to mode 1, and channel 1 maps to WX. An
        // extraData that does not decode to JSON leaves the guid empty instead of failing the
        // parse.
        launch.remove("loginMode");
        info = parser.parseCgInfo(launch.put("loginChannel", 1).put("extraData", "none").toString());
        assertEquals(1, info.getLoginMode());
        assertEquals(ePlatform.WX, info.getPlatform());
        assertEquals("", info.getYybInfo().getGuidValue());

        // Malformed JSON and an empty string both give an invalid CgInfo rather than an exception.
        assertFalse(parser.parseCgInfo("{not json").isValid());
        assertFalse(parser.parseCgInfo("").isValid());
    }
}
