/*
 * Robolectric test of stat reporting against a local BackendServer whose StatHandler records the
 * events it receives by code. setUp uses system properties to point the SDK at the backend and to
 * set a 5000 ms batch interval before the activity is built. The test then checks that a role
 * report arrives on its own while a batched event follows later.
 */
package app.report2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.user.LoginManager;
import backend.BackendServer;
import backend.StatHandler;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StatReportTest {
    private BackendServer backend;
    private StatHandler stat;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start();
        stat = backend.handler(StatHandler.class);
        System.setProperty("YSDK_SERVER_URL", backend.getBaseUrl());
        System.setProperty("YSDK_STAT_BATCH_INTERVAL_MS", "5000");
        // StatFacade keeps the first "stat" module it found; an earlier test's one may hold a batch
        // whose flush is due only after the default interval. Let it find this run's module.
        Field facade = StatFacade.class.getDeclaredField("instance");
        facade.setAccessible(true);
        facade.set(null, null);
        Robolectric.buildActivity(AppActivity.class).setup();
    }

    @After
    public void tearDown() {
        backend.stop();
        System.clearProperty("YSDK_SERVER_URL");
        System.clearProperty("YSDK_STAT_BATCH_INTERVAL_MS");
    }

    /**
     * Polls up to 300 times, 50 ms apart (about 15 s in all), idling the main looper each round so
     * posted sends can run. It returns the list even when it is empty, leaving the assertion to
     * fail.
     */
    private List<JSONObject> await(String code) throws InterruptedException {
        for (int i = 0; i < 300 && stat.events(code).isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return stat.events(code);
    }

    @Test
    public void realTimeEventIsSentAtOnceAndBatchedOneLater() throws Exception {
        LoginManager.reportRoleInfo("z1", "Zone 1", "r9", "Hero", 100L, 7L, 200L, null);
        ErrorReporter.reportEvent("YSDK_Test_Batched", 0, "later", 1, "open1", new HashMap(), 0, false);

        List<JSONObject> roles = await("YSDK_User_Role_Info");
        assertEquals(1, roles.size());
        JSONObject params = roles.get(0).getJSONObject("params");
        assertEquals("r9", params.getString("roleId"));
        // The role level passed as 7L arrives as the string 7.
        assertEquals("7", params.getString("roleLevel"));
        assertEquals("ysdk", params.getString("biz_id"));
        // Checked as soon as the role event arrives: the batched event waits for the 5000 ms
        // flush, which the 15 s await below still covers.
        assertTrue(stat.events("YSDK_Test_Batched").isEmpty());

        List<JSONObject> batched = await("YSDK_Test_Batched");
        assertEquals(1, batched.size());
        assertEquals("open1", batched.get(0).getJSONObject("params").getString("open_id"));
    }
}
