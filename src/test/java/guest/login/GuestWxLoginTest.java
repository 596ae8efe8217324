/*
 * Plays guest and WeChat QR logins against a local BackendServer, restarting the app in-process
 * between steps. start() drops the singletons, sets the device id and builds AppActivity again,
 * while the guest database and other storage stay. Login results reach the test through a listener
 * that setUp adds to LoginManager and tearDown removes. The script side is checked through the
 * strings Cocos2dxJavascriptJavaBridge.SCRIPTS collects. Together the tests expect a stored guest
 * id to be reused on the same device and refused on another, and a WeChat login to come back on
 * the next start.
 */
package guest.login;

import static app.user.Restart.await;
import static app.user.Restart.clearStatic;
import static app.user.Restart.forgetSingletons;
import static app.user.Restart.openWxQrScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import app.login.wxqrcode.WxQRCodeActivity;
import app.user.LoginManager;
import app.user.UserLoginListener;
import backend.BackendServer;
import backend.GuestLoginHandler;
import guest.login.db.GuestUserDbHelper;

import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class GuestWxLoginTest {
    /**
     * A thread-safe list, since results may be added from a thread other than the test's.
     */
    private final List<UserLoginRet> results = new CopyOnWriteArrayList<>();
    private final UserLoginListener listener = results::add;
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start();
        System.setProperty("YSDK_SERVER_URL", backend.getBaseUrl());
        Cocos2dxJavascriptJavaBridge.SCRIPTS.clear();
        LoginManager.addLoginListener(listener);
    }

    @After
    public void tearDown() {
        LoginManager.getLoginListeners().remove(listener);
        backend.stop();
        System.clearProperty("YSDK_SERVER_URL");
    }


    /** A new start of the app on the device with that id: the singletons are new, the storage stays. */
    private void start(String deviceId) throws Exception {
        forgetSingletons();
        clearStatic(GuestUserDbHelper.class, null, "instance");
        clearStatic(GuestLoginManager.class, null, "instance");
        // The guest id is bound to ANDROID_ID here, so changing it plays a different device.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
        // Cleared before the activity is built, so a login restored during start lands as the
        // first result.
        results.clear();
        Robolectric.buildActivity(AppActivity.class).setup();
    }


    private UserLoginRet login(String platform) throws Exception {
        AppActivity.login(platform);
        // Returns the first result after this login; start() clears the list, so earlier logins do
        // not count.
        await(() -> !results.isEmpty());
        return results.get(0);
    }

    @Test
    public void guestLoginFromTheStartIsStoredAndReachesTheScript() throws Exception {
        start("device-1");
        UserLoginRet ret = login("Guest");
        assertEquals(0, ret.flag);
        assertEquals(ePlatform.Guest.val(), ret.platform);
        assertTrue(ret.open_id.startsWith("G_"));
        assertFalse(ret.getTokenByType(5).value.isEmpty());
        await(() -> Cocos2dxJavascriptJavaBridge.SCRIPTS.contains("window.ySDK.instance.onLoginCall('true');"));
        assertEquals(ret.open_id, guest.login.db.GuestUserDao.queryLastGuestUser().open_id);
    }

    @Test
    public void nextStartAfterLogoutLogsInWithTheStoredGuestId() throws Exception {
        start("device-1");
        String openId = login("Guest").open_id;
        LoginManager.getInstance().logout();

        // After logout and a restart, login() on the guest manager is expected to reuse the stored
        // open id. The backend's record shows the first request sent an empty id and the second
        // the stored one.
        start("device-1");
        List<UserLoginRet> guest = new CopyOnWriteArrayList<>();
        GuestLoginManager.getInstance().setUserListener(new com.tencent.ysdk.module.user.UserListener() {
            public void OnLoginNotify(UserLoginRet ret) {
                guest.add(ret);
            }

            public void OnWakeupNotify(com.tencent.ysdk.module.user.WakeupRet ret) {
            }

            public void OnRelationNotify(UserRelationRet ret) {
            }
        });
        GuestLoginManager.getInstance().login();
        await(() -> !guest.isEmpty());
        assertEquals(0, guest.get(0).flag);
        assertEquals(openId, guest.get(0).open_id);
        assertEquals(Arrays.asList("", openId), backend.handler(GuestLoginHandler.class).openIds());
    }

    @Test
    public void storedGuestIdOfAnotherDeviceIsRejected() throws Exception {
        start("device-1");
        login("Guest");
        // The stored guest id was made under device-1, so logging in as device-2 is expected to
        // fail with ret 1, flag 100105 and error code 1001.
        start("device-2");
        UserLoginRet ret = login("Guest");
        assertEquals(1, ret.ret);
        assertEquals(100105, ret.flag);
        assertEquals(1001, ret.errorCode);
    }

    private WxQRCodeActivity openQrScreen() throws Exception {
        start("device-1");
        return openWxQrScreen();
    }

    @Test
    public void wxQrLoginAfterScanStoresTheProfileAndTheNextStartLogsInLocally() throws Exception {
        WxQRCodeActivity screen = openQrScreen();
        // Advances the main looper's clock past the scan and confirm delays, so the QR flow
        // completes without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DiffDevOAuthFactory.SCAN_MS + DiffDevOAuthFactory.CONFIRM_MS));
        await(() -> !results.isEmpty());
        assertTrue(screen.isFinishing());
        UserLoginRet ret = results.get(0);
        assertEquals(0, ret.flag);
        assertEquals(ePlatform.WX.val(), ret.platform);
        await(() -> Cocos2dxJavascriptJavaBridge.SCRIPTS.contains("window.ySDK.instance.onLoginCall('true');"));

        List<UserRelationRet> relation = new CopyOnWriteArrayList<>();
        LoginManager.getInstance().queryUserInfo(ePlatform.WX, relation::add);
        assertEquals(ret.open_id, relation.get(0).persons.get(0).openId);
        // The nickname is WX followed by open_id characters 1 to 6, as substring's end index 7 is
        // exclusive.
        assertEquals("WX" + ret.open_id.substring(1, 7), relation.get(0).persons.get(0).nickName);

        // A restart with no login call: the stored WeChat login is expected to come back as the
        // first result, of login type 1 and with the same open id.
        start("device-1");
        await(() -> !results.isEmpty());
        assertEquals(0, results.get(0).flag);
        assertEquals(1, results.get(0).getLoginType());
        assertEquals(ret.open_id, results.get(0).open_id);
    }

    @Test
    public void wxCancelOnTheQrScreenEndsInTheCancelFlag() throws Exception {
        WxQRCodeActivity screen = openQrScreen();
        screen.onBackPressed();
        await(() -> !results.isEmpty());
        assertTrue(screen.isFinishing());
        assertEquals(2002, results.get(0).flag);
        // Five more simulated seconds must bring no second result, so the cancel ends the flow
        // with flag 2002 alone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, results.size());
    }
}
