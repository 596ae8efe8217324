/*
 * Checks JumpHelper's two ways of leaving the game: openUri, which starts a view activity for a
 * link or falls back to a web page with a toast, and openUrlWithListener, which shows a page in a
 * WebViewDialog and reports to a listener. setUp starts a local BackendServer, puts its URL in the
 * YSDK_SERVER_URL property and builds AppActivity before each test. Robolectric's package manager
 * is taught which URIs resolve, and the page's JavaScript interface is called through reflection
 * to drive the dialog from the page's side.
 */
package com.tencent.ysdk.shell.framework.jump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import backend.BackendServer;

import com.tencent.ysdk.shell.framework.web.browser.WebViewDialog;

import org.cocos2dx.javascript.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JumpHelperTest {
    /**
     * A tmast link, which only resolves once a test registers it.
     */
    private static final String STORE_LINK = "tmast://appdetails?pname=com.example";
    private BackendServer backend;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start();
        System.setProperty("YSDK_SERVER_URL", backend.getBaseUrl());
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Registers a made-up activity for ACTION_VIEW on uri, so that intents for exactly that URI
     * resolve.
     */
    private static void handles(Application app, String uri) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.viewer";
        info.activityInfo.name = "Viewer";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
    }

    @Test
    public void openUriToastsAndOpensFallbackPageWithoutAppAndOpensLinkWithOne() {
        Application app = RuntimeEnvironment.getApplication();
        // With activity checks on, starting an intent that nothing resolves fails, so the first
        // openUri call below cannot open the link directly.
        shadowOf(app).checkActivities(true);
        handles(app, "http://app.qq.com/#id=detail&appid=1101070898");
        JumpHelper.openUri(app, STORE_LINK);
        // Only the fallback page resolves, so openUri shows this toast text and starts a view of
        // the fallback URL.
        assertEquals("请下载应用宝后重试", ShadowToast.getTextOfLatestToast());
        assertEquals("http://app.qq.com/#id=detail&appid=1101070898",
                shadowOf(app).getNextStartedActivity().getDataString());

        handles(app, STORE_LINK);
        // Once the link itself resolves, it is started directly.
        JumpHelper.openUri(app, STORE_LINK);
        assertEquals(STORE_LINK, shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void openUrlShowsPageInWebDialogAndListenerHearsIt() throws Exception {
        final List<String> heard = new ArrayList<>();
        String url = "https://example.com/h5?portrait_width=300&portrait_height=400&landscape_width=300&landscape_height=400";
        JumpHelper.openUrlWithListener(activity, url, null, 8, null, new WebViewDialog.Listener() {
            public void onOpen() {
                heard.add("open");
            }

            public void onResult(int result) {
                heard.add("result " + result);
            }

            public void onClose() {
                heard.add("close");
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The URL sets both portrait and landscape width to 300, so the dialog width is 300 in
        // either orientation.
        assertEquals(300, dialog.getWindow().getAttributes().width);
        // The WebView is the first child of the dialog's content view.
        WebView web = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        Object page = shadowOf(web).getJavascriptInterface("YSDKBrowser");
        Method setResult = page.getClass().getMethod("setResult", int.class);
        // setAccessible lets invoke call the method even when the interface's class is not public.
        setResult.setAccessible(true);
        setResult.invoke(page, 1);
        Method close = page.getClass().getMethod("close");
        close.setAccessible(true);
        close.invoke(page);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Calling setResult(1) and then close on the page must dismiss the dialog and give the
        // listener open, result 1 and close in that order.
        assertEquals(Arrays.asList("open", "result 1", "close"), heard);
    }
}
