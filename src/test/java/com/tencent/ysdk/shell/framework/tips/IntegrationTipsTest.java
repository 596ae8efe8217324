/*
 * Checks IntegrationTips output under the YSDK_TIPS log tag. With YSDK_DEBUG true, the two debug
 * printers log eight lines between them. With it false, the troubleshoot tips and a
 * missing-library warning log three lines, and the warning also shows a toast naming the library.
 */
package com.tencent.ysdk.shell.framework.tips;

import static org.junit.Assert.assertEquals;

import backend.BackendServer;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IntegrationTipsTest {
    @Test
    public void debugTipsPrintOnlyInDebugModeWarningsAlwaysWithToast() throws Exception {
        BackendServer backend = BackendServer.start();
        System.setProperty("YSDK_SERVER_URL", backend.getBaseUrl());
        Robolectric.buildActivity(AppActivity.class).setup();
        try {
            System.setProperty("YSDK_DEBUG", "true");
            ShadowLog.clear();
            IntegrationTips.printQqLoginTroubleshoot();
            IntegrationTips.printOpenSdkException();
            assertEquals(8, ShadowLog.getLogsForTag("YSDK_TIPS").size());

            System.setProperty("YSDK_DEBUG", "false");
            ShadowLog.clear();
            IntegrationTips.printQqLoginTroubleshoot();
            IntegrationTips.warnMissingLibrary("libfoo.so");
            assertEquals(3, ShadowLog.getLogsForTag("YSDK_TIPS").size());
            assertEquals("需要将libfoo.so拷贝到对应的jniLibs目录下！", ShadowToast.getTextOfLatestToast());
        } finally {
            System.clearProperty("YSDK_DEBUG");
            backend.stop();
        }
    }
}
