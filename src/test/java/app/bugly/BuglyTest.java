/*
 * Checks the crash-report wiring of BuglyImpl: a crash on a new thread must reach
 * CrashReport.REPORTS with the logged-in openid, the thrown message and the extras. A switched-off
 * init must leave the default uncaught-exception handler alone. Each test runs against a local
 * backend with a 100 ms statistics batch interval, and tests that replace the default handler put
 * the old one back.
 */
package app.bugly;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.bugly.impl.BuglyImpl;
import app.msgbox.MsgBoxTest;
import app.user.LoginManager;
import backend.BackendServer;
import com.tencent.bugly.opengame.crashreport.CrashReport;

import org.cocos2dx.javascript.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BuglyTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start();
        System.setProperty("YSDK_SERVER_URL", backend.getBaseUrl());
        System.setProperty("YSDK_STAT_BATCH_INTERVAL_MS", "100");
        MsgBoxTest.freshStart();
    }

    @After
    public void tearDown() throws InterruptedException {
        Thread.sleep(500); // the batched reports go out before the stand-in stops
        backend.stop();
        System.clearProperty("YSDK_SERVER_URL");
        System.clearProperty("YSDK_STAT_BATCH_INTERVAL_MS");
    }

    /** Crashes a new thread and returns the report the crash stand-in kept. */
    private static Map<String, Object> crash() throws InterruptedException {
        // The count is taken first so that this crash's report is found at index before, whatever
        // earlier tests left in the list.
        int before = CrashReport.REPORTS.size();
        Thread game = new Thread(() -> {
            throw new IllegalStateException("boom");
        }, "game-thread");
        game.start();
        // Waits up to 5 seconds for the thread to die of its exception; exactly one new report
        // must follow.
        game.join(5000);
        assertEquals(before + 1, CrashReport.REPORTS.size());
        return CrashReport.REPORTS.get(before);
    }

    @Test
    public void crashReachesReportWithOpenIdAndGameMessage() throws Exception {
        AppActivity.login("QQ");
        // Up to 100 rounds, each advancing the main looper by 50 ms and sleeping 50 ms, until the
        // login record's ret becomes 0.
        for (int i = 0; i < 100 && LoginManager.getInstance().getLoginRecord().ret != 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        String openId = LoginManager.getInstance().getLoginRecord().open_id;
        assertTrue(openId.length() > 0);

        Map<String, Object> report = crash();
        assertEquals(openId, report.get("userId"));
        assertEquals("boom", report.get("errorMessage"));
        assertTrue(String.valueOf(((Map) report.get("extras")).get("extmsg"))
                .startsWith("new Upload extra crashing message for bugly on "));
        assertEquals("1.0.0", ((Map) report.get("extras")).get("ysdkver"));
    }

    @Test
    public void withoutListenerTheNativeSideIsAskedAndItsAbsenceGivesEmptyExtras() throws Exception {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Clears any default handler before init; the finally block puts the previous one back so
        // other tests keep it.
        Thread.setDefaultUncaughtExceptionHandler(null);
        try {
            new BuglyImpl().init();
            Map<String, Object> report = crash();
            // With no game listener and no native side present, extmsg is empty and extraData is
            // an empty array rather than null.
            assertEquals("", ((Map) report.get("extras")).get("extmsg"));
            assertArrayEquals(new byte[0], (byte[]) report.get("extraData"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void switchedOffBuglyInstallsNoCrashHandler() {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        System.setProperty("YSDK_BUGLY_SWITCH", "false");
        try {
            new BuglyImpl().init();
        } finally {
            // The switch is cleared right after init, even if init throws, so only this call sees
            // it off.
            System.clearProperty("YSDK_BUGLY_SWITCH");
        }
        assertSame(before, Thread.getDefaultUncaughtExceptionHandler());
    }
}
