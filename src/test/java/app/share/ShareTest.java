/*
 * Robolectric tests of ShareApiProxy's sharing to QQ, QZone, WeChat and the forum channel, against
 * a local BackendServer that receives uploaded images and serves thumbnails and pages. No QQ or
 * WeChat app runs. qqAnswers replies to the activity the game started for a result, as the QQ app
 * would. wxAnswers takes the request recorded in WXAPIFactory.SENT and sends the reply intent
 * back. Every outcome passes through the single ShareCallBack registered in setUp into results,
 * which lastResult drains in order. All waiting goes through await, which idles the main looper
 * while polling. Tests that need a user log in first, since
 * refusalsCancelsAndErrorsReachTheCallback shows that image shares fail when logged out.
 */
package app.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static app.user.Restart.clearStatic;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import app.share.api.ShareApiProxy;
import app.user.LoginManager;
import backend.BackendServer;
import base.common.text.MessageText;
import base.module.ModuleRegistry;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;
import com.tencent.ysdk.module.share.impl.ShareRet;
import com.tencent.ysdk.shell.framework.jump.JumpHelper;
import com.tencent.ysdk.shell.framework.web.browser.WebBrowser;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private BackendServer backend;
    private ActivityController<AppActivity> controller;
    private Activity activity;
    private ShareApiProxy share;
    /**
     * Callback outcomes as text: the kind, the share type and, for errors and cancels, the return
     * code. lastResult takes them oldest first.
     */
    private final List<String> results = new ArrayList<>();
    /**
     * The 300-pixel width tells this image apart from the 120-wide one in the second test.
     */
    private final Bitmap image = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start();
        System.setProperty("YSDK_SERVER_URL", backend.getBaseUrl());
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        share = ShareApiProxy.getInstance();
        share.regShareCallBack(new ShareCallBack() {
            public void onSuccess(ShareRet ret) {
                results.add("success " + ret.shareType);
            }

            public void onError(ShareRet ret) {
                results.add("error " + ret.shareType + " " + ret.retCode);
            }

            public void onCancel(ShareRet ret) {
                results.add("cancel " + ret.shareType + " " + ret.retCode);
            }
        });
        // Without this, WeChat requests left from an earlier test would be taken by wxAnswers.
        WXAPIFactory.SENT.clear();
        image.eraseColor(Color.RED);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Calls found until it returns non-null, at most 300 times and 20 ms apart, idling the main
     * looper between tries so posted work runs. On timeout it returns null.
     */
    private static <T> T await(Callable<T> found) throws Exception {
        T value = null;
        for (int i = 0; i < 300 && (value = found.call()) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return value;
    }

    private void login() throws Exception {
        YSDKApi.login(ePlatform.QQ);
        // Login counts as complete once the login record holds a non-empty open id. The empty
        // string only serves as a non-null signal for await.
        assertNotNull(await(() -> LoginManager.getInstance().getLoginRecord().open_id.isEmpty() ? null : ""));
    }

    /** The QQ app opened by the QQ stand-in; it answers with resultCode and ret. */
    private Intent qqAnswers(int resultCode, int ret) throws Exception {
        // Returns the intent the game started so that callers can check its extras after the reply
        // is delivered.
        IntentForResult sent = await(() -> shadowOf(activity).getNextStartedActivityForResult());
        shadowOf(activity).receiveResult(sent.intent, resultCode, new Intent().putExtra("ret", ret));
        return sent.intent;
    }

    /** The request the WeChat stand-in took; WeChat's reply intent with errCode reaches the game. */
    private SendMessageToWX.Req wxAnswers(int errCode) throws Exception {
        // Removing the request from SENT makes the next call take the next one. The reply's
        // wx_transaction repeats the request's transaction, so the answer belongs to that request.
        SendMessageToWX.Req req = (SendMessageToWX.Req) await(() -> WXAPIFactory.SENT.isEmpty() ? null : WXAPIFactory.SENT.remove(0));
        controller.newIntent(new Intent().putExtra("wx_transaction", req.transaction).putExtra("wx_errCode", errCode));
        return req;
    }

    private String lastResult() throws Exception {
        return await(() -> results.isEmpty() ? null : results.remove(0));
    }

    @Test
    public void imageSharesUploadAndReachTheirSdk() throws Exception {
        login();
        share.shareToQQFriend(image, "t1", "d1", "e");
        Intent qq = qqAnswers(Activity.RESULT_OK, 0);
        assertEquals("t1", qq.getStringExtra("title"));
        assertEquals("d1", qq.getStringExtra("summary"));
        // The image is uploaded to the backend first, and QQ receives its URL under /share/img/
        // rather than the bitmap.
        assertTrue(qq.getStringExtra("imageUrl").startsWith(backend.getBaseUrl() + "/share/img/"));
        assertEquals("success QQFriend", lastResult());

        share.shareToQZone(image, "t2", "d2", "e");
        qq = qqAnswers(Activity.RESULT_OK, 0);
        assertEquals("t2", qq.getStringExtra("title"));
        // QZone takes the image URL as a list.
        assertTrue(qq.getStringArrayListExtra("imageUrl").get(0).startsWith(backend.getBaseUrl()));
        assertEquals("success QZone", lastResult());

        share.shareToWXFriend(image, "t3", "d3", "e");
        SendMessageToWX.Req wx = wxAnswers(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, wx.scene);
        assertEquals("t3", wx.message.title);
        assertEquals("d3", wx.message.description);
        // WeChat receives the encoded image bytes themselves instead of an uploaded URL.
        assertTrue(((WXImageObject) wx.message.mediaObject).imageData.length > 0);
        assertEquals("success WXFriend", lastResult());

        share.shareToWXTimeline(image, "t4", "d4", "e");
        wx = wxAnswers(0);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, wx.scene);
        assertEquals("t4", wx.message.title);
        assertEquals("success WXTimeLine", lastResult());
    }

    @Test
    public void eachImageShareSendsItsOwnImageAndALostOneEndsInAnError() throws Exception {
        login();
        share.shareToWXFriend(image, "t1", "d", "e");
        Thread.sleep(5);
        share.shareToWXFriend(Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888), "t2", "d", "e");
        List<Integer> widths = new ArrayList<>();
        // The two answers may come in either order, so only the set of decoded widths is checked.
        // Finding 300 and 120 shows that each share sent its own image.
        for (int i = 0; i < 2; i++) {
            byte[] sent = ((WXImageObject) wxAnswers(0).message.mediaObject).imageData;
            widths.add(BitmapFactory.decodeByteArray(sent, 0, sent.length).getWidth());
            assertEquals("success WXFriend", lastResult());
        }
        assertTrue(widths.toString(), widths.contains(300) && widths.contains(120));

        // The saved image is gone from the cache when the upload's answer comes; as on a device,
        // a missing file decodes to null.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        share.shareToWXTimeline(image, "t3", "d", "e");
        // The saved files with the game prefix in the cache directory are removed right after the
        // share starts, before its upload answers.
        for (File saved : activity.getCacheDir().listFiles((dir, name) -> name.startsWith("game"))) {
            assertTrue(saved.delete());
        }
        assertEquals("error WXTimeLine " + ShareRet.ERR_WX_ERR_ERR_COMM, lastResult());
    }

    @Test
    public void urlSharesReachTheirSdk() throws Exception {
        // A thumbnail served by the backend, which the WeChat URL shares fetch into thumbData.
        String thumb = backend.getBaseUrl() + "/share/bbs";
        share.shareURLToQQFriend("http://img/1.png", "http://page/1", "t1", "d1", "e");
        Intent qq = qqAnswers(Activity.RESULT_OK, 0);
        assertEquals("http://page/1", qq.getStringExtra("targetUrl"));
        // URL shares to QQ pass the given image URL through unchanged, with no upload.
        assertEquals("http://img/1.png", qq.getStringExtra("imageUrl"));
        assertEquals("d1", qq.getStringExtra("summary"));
        assertEquals("success QQFriendURL", lastResult());

        share.shareURLToQZone("http://img/2.png", "http://page/2", "t2", "d2", "e");
        assertEquals("http://page/2", qqAnswers(Activity.RESULT_OK, 0).getStringExtra("targetUrl"));
        assertEquals("success QZoneURL", lastResult());

        share.shareURLToWXFriend(thumb, "http://page/3", "t3", "d3", "e");
        SendMessageToWX.Req wx = wxAnswers(0);
        assertEquals("http://page/3", ((WXWebpageObject) wx.message.mediaObject).webpageUrl);
        assertEquals("t3", wx.message.title);
        assertEquals("d3", wx.message.description);
        assertTrue(wx.message.thumbData.length > 0);
        assertEquals("success WXFriendURL", lastResult());

        share.shareURLToWXTimeline(thumb, "http://page/4", "t4", "d4", "e");
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, wxAnswers(0).scene);
        assertEquals("success WXTimeLineURL", lastResult());
    }

    @Test
    public void refusalsCancelsAndErrorsReachTheCallback() throws Exception {
        // While logged out, an image share to WeChat fails at once with ERR_COMM. Its request
        // never reaches SENT, or the next wxAnswers would answer it instead of the URL share.
        LoginManager.getInstance().logout();
        share.shareToWXFriend(image, "t", "d", "e");
        assertEquals("error WXFriend " + ShareRet.ERR_WX_ERR_ERR_COMM, lastResult());

        share.shareURLToWXFriend(backend.getBaseUrl() + "/share/bbs", "http://page", "t", "d", "e");
        // WeChat errCode -2 becomes a cancel with USER_CANCEL, and -3 becomes an error with
        // SENT_FAILED.
        wxAnswers(-2);
        assertEquals("cancel WXFriendURL " + ShareRet.ERR_WX_ERR_USER_CANCEL, lastResult());
        share.shareURLToWXTimeline(backend.getBaseUrl() + "/share/bbs", "http://page", "t", "d", "e");
        wxAnswers(-3);
        assertEquals("error WXTimeLineURL " + ShareRet.ERR_WX_ERR_SENT_FAILED, lastResult());

        // A thumbnail URL the backend cannot serve fails the share before anything is sent.
        share.shareURLToWXFriend(backend.getBaseUrl() + "/share/none.png", "http://page", "t", "d", "e");
        assertEquals("error WXFriendURL " + ShareRet.ERR_WX_ERR_ERR_COMM, lastResult());
        // Still logged out, so the QQ image share fails with the QQ common error.
        share.shareToQQFriend(image, "t", "d", "e");
        assertEquals("error QQFriend " + ShareRet.ERR_QQ_ERR_COMM, lastResult());

        // An empty page URL is refused without opening QQ.
        share.shareURLToQQFriend("http://img", "", "t", "d", "e");
        assertEquals("error QQFriendURL " + ShareRet.ERR_QQ_ERR_COMM, lastResult());
        share.shareURLToQZone("http://img", "http://page", "t", "d", "e");
        // A negative ret from QQ is reported as an error even with RESULT_OK.
        qqAnswers(Activity.RESULT_OK, -4);
        assertEquals("error QZoneURL " + ShareRet.ERR_QQ_ERR_COMM, lastResult());
    }

    private Dialog panel() throws Exception {
        // The share panel is whichever dialog was shown last.
        return await(() -> ShadowDialog.getLatestDialog());
    }

    private void tap(Dialog dialog, String channel) {
        int id = activity.getResources().getIdentifier("com_tencent_ysdk_share_" + channel, "id", activity.getPackageName());
        // performClick returns true only when the view has a click listener, so this also checks
        // that the channel button is wired.
        assertTrue(dialog.findViewById(id).performClick());
    }

    @Test
    public void panelOpensWithFiveChannelsAndATapShares() throws Exception {
        share.share(image, "t", "d", "e");
        Dialog dialog = panel();
        for (String channel : new String[] {"qq_friend", "qzone", "wx_friend", "wx_timeline", "bbs"}) {
            assertNotNull(channel, dialog.findViewById(activity.getResources().getIdentifier(
                    "com_tencent_ysdk_share_" + channel, "id", activity.getPackageName())));
        }
        // The login happens while the panel is already open, before the tap.
        login();
        tap(dialog, "wx_timeline");
        assertEquals("t", wxAnswers(0).message.title);
        assertEquals("success WXTimeLine", lastResult());
    }

    @Test
    public void captureScreenSharesTheGamesCapture() throws Exception {
        Bitmap capture = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        share.setScreenCapturer(new IScreenImageCapturer() {
            public Bitmap caputureImage() {
                return capture;
            }
        });
        share.captureScreen();
        Dialog dialog = panel();
        int imageId = activity.getResources().getIdentifier("com_tencent_ysdk_share_image", "id", activity.getPackageName());
        // The panel previews the very bitmap the capturer returned.
        assertSame(capture, ((BitmapDrawable) ((ImageView) dialog.findViewById(imageId)).getDrawable()).getBitmap());
        login();
        tap(dialog, "qq_friend");
        assertTrue(qqAnswers(Activity.RESULT_OK, 0).getStringExtra("imageUrl").startsWith(backend.getBaseUrl()));
        assertEquals("success QQFriend", lastResult());
    }

    @Test
    public void forumShareGoesThroughTheBrowser() throws Exception {
        share.share(image, "forum post", "d", "e");
        login();
        tap(panel(), "bbs");
        // The forum channel opens a dialog whose content's first child becomes a WebView; await
        // polls until that holds.
        WebView page = await(() -> {
            View content = ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
            return content instanceof WebView ? (WebView) content : null;
        });
        // The page's bridge reports the share's title as its name and the uploaded image's URL.
        // onResult with 0 completes the share as a success.
        WebBrowser.ShareBridge bridge = (WebBrowser.ShareBridge) shadowOf(page).getJavascriptInterface(WebBrowser.BRIDGE);
        assertEquals("forum post", bridge.getName());
        assertTrue(bridge.getUrl().startsWith(backend.getBaseUrl() + "/share/img/"));
        bridge.onResult(0, "");
        assertEquals("success BBS", lastResult());
    }

    /** The H5 page in the web dialog shares through "YSDKBrowser"; what the dialog evaluates in the page. */
    private JSONObject pageShares(WebView page, String to, String uri) throws Exception {
        Object bridge = shadowOf(page).getJavascriptInterface("YSDKBrowser");
        // Looks up shareUrlTo followed by the channel name and calls it with the share URI, the
        // value 1, the channel name and the page function name onShare.
        Method call = bridge.getClass().getMethod("shareUrlTo" + to, String.class, int.class, String.class, String.class);
        call.setAccessible(true);
        call.invoke(bridge, uri, 1, to, "onShare");
        // QQ is answered with success after checking that it received the URI's pageURL as
        // targetUrl. WeChat is answered with a cancel.
        if (to.startsWith("QQ")) {
            assertEquals(backend.getBaseUrl() + "/share/h5", qqAnswers(Activity.RESULT_OK, 0).getStringExtra("targetUrl"));
        } else {
            wxAnswers(-2);
        }
        // Waits for the dialog to evaluate the onShare call for this channel. The JSON is cut from
        // the first brace up to the final character, so onShare(1,"QQFriend",{"a":1}) yields
        // {"a":1}.
        String js = await(() -> {
            String last = shadowOf(page).getLastEvaluatedJavascript();
            return last != null && last.startsWith("onShare(1,\"" + to + "\",") ? last : null;
        });
        return new JSONObject(js.substring(js.indexOf('{'), js.length() - 1));
    }

    @Test
    public void h5PageInWebDialogGetsItsSharesAnswered() throws Exception {
        String base = backend.getBaseUrl();
        // The page opens in a web dialog that is showing once the main looper has run.
        JumpHelper.openUrl(activity, base + "/share/h5", 0);
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        // The share URI carries thumbURL, pageURL, title and description as query parameters, all
        // pointing at the backend's H5 page.
        String uri = "ysdk://share?thumbURL=" + base + "/share/h5/thumb.png&pageURL=" + base + "/share/h5&title=H5 share&description=h5";
        JSONObject qq = pageShares(page, "QQFriend", uri);
        assertEquals("QQFriendURL", qq.getString("shareType"));
        assertEquals(ShareRet.SUCCESS, qq.getInt("retCode"));
        JSONObject wx = pageShares(page, "WXFriend", uri);
        assertEquals("WXFriendURL", wx.getString("shareType"));
        assertEquals(ShareRet.ERR_WX_ERR_USER_CANCEL, wx.getInt("retCode"));
    }

    @Test
    public void closedShareAnswersEachCallWithTheWarning() throws Exception {
        System.setProperty("YSDK_SHARE_SWITCH", "false");
        try {
            // Clearing the registry and the proxy's delegate makes the rebuilt activity create its
            // modules again while the switch is false. The same proxy object, share, is used
            // afterwards.
            clearStatic(ModuleRegistry.class, null, "instance");
            clearStatic(ShareApiProxy.class, share, "delegate");
            Robolectric.buildActivity(AppActivity.class).setup();
            share.shareURLToQQFriend("http://img", "http://page", "t", "d", "e");
            share.shareURLToWXFriend("http://img", "http://page", "t", "d", "e");
            share.shareToQQFriend(image, "t", "d", "e");
            share.setScreenCapturer(null);
            share.shareToQZone(image, "t", "d", "e");
            YSDKApi.onActivityResult(10103, Activity.RESULT_OK, new Intent());
        } finally {
            // Cleared in finally so that the closed switch never carries over into other tests.
            System.clearProperty("YSDK_SHARE_SWITCH");
        }
        // Every call, including setScreenCapturer and onActivityResult, must log under the YSDK
        // tag the text MessageText.format returns for its name.
        for (String call : new String[] {"shareURLToQQFriend", "shareURLToWXFriend", "shareToQQFriend", "setScreenCapturer", "shareToQZone", "onActivityResult"}) {
            assertTrue(call, ShadowLog.getLogsForTag("YSDK").stream().anyMatch(log -> MessageText.format(call).equals(log.msg)));
        }
    }
}
