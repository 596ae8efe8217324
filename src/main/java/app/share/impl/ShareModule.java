/*
 * Shows a share panel for a caller's bitmap or a screen capture and sends the chosen image or link
 * to QQ, QZone, WeChat friends, WeChat timeline or a forum channel, reporting the steps as
 * analytics events. Each share entry point replaces the shared `shareRet` with a fresh result
 * object, and the channel senders, request callbacks and result listeners later fill in its code
 * and message. They then pass it to `proxyCallBack`, which forwards it to the callback registered
 * by the host and logs the outcome. Image shares first write the bitmap to a PNG in the cache
 * directory and upload it through `NetManager`. Link shares go straight to the QQ sender, or
 * download a thumbnail first for WeChat. `init` must run with the config switch on, because
 * `initModules` is the only place the senders, listeners and proxy callback are created.
 */
package app.share.impl;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;
import com.tencent.ysdk.module.share.impl.ShareRet;
import com.tencent.ysdk.module.share.impl.ShareRet.ShareType;
import com.tencent.ysdk.shell.framework.FrameworkEnv;
import com.tencent.ysdk.shell.framework.config.ConfigStore;
import com.tencent.ysdk.shell.framework.net.NetCallback;
import com.tencent.ysdk.shell.framework.net.NetManager;

import app.report2.ErrorReporter;
import app.share.api.ShareApiDelegate;
import app.share.request.QqShareResponse;
import app.share.request.ShareRequest;
import app.util.StreamUtils;
import base.appinfo.AppInfoUtil;
import base.common.log.Logger2;
import base.crypto.HashUtil;
import base.module.Module;
import plugin.user.platform.qq.QqApiHolder;
import plugin.user.platform.wechat.WxApiHolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ShareModule extends Module implements ShareApiDelegate {
    private Tencent qqApi;
    private IWXAPI wxApi;
    /**
     * QQ results arrive here through `onActivityResult`, which hands it to the QQ library together
     * with the request code.
     */
    private QqUiListener qqListener;
    private QqShareSender qqShare;
    WeChatShareSender wxShare;
    ShareFileRequest bbsShare;
    /**
     * Host callback set by `regShareCallBack`; while it is null, results are only logged and
     * reported.
     */
    private ShareCallBack shareCallBack;
    private ScreenCaptureHolder screenCapturer;
    /**
     * Used by every channel listener in place of `shareCallBack`, so the host is notified and the
     * outcome is reported in one place.
     */
    ShareCallBack proxyCallBack;
    /**
     * Result of the share in progress, replaced by each share entry point. Listeners mutate it in
     * place, so a later share overwrites the state that an earlier, still pending share would
     * report.
     */
    ShareRet shareRet;
    /**
     * Set to true by `captureScreen` and reset by `share` and after a QQ upload response. It is
     * copied into `shareRet.isFromCap` and into upload requests.
     */
    boolean fromScreenCapture = false;
    /**
     * Created on first use and reused afterwards; only its image, mode and listener change between
     * shows.
     */
    private SharePanel sharePanel;

    public ShareModule() {
        moduleName = "share";
    }

    /**
     * Builds the channel helpers from the shared QQ and WeChat API holders and wires the QQ
     * listener and forum callback to this module. It also creates the proxy callback that every
     * result path goes through.
     */
    private void initModules() {
        //qq分享相关
        qqApi = QqApiHolder.getInstance().getTencent();
        qqListener = new QqUiListener();
        qqShare = new QqShareSender(qqApi, qqListener);

        //微信分享相关
        wxApi = WxApiHolder.getInstance().getWxApi();
        wxShare = new WeChatShareSender(wxApi);

        //论坛分享相关
        bbsShare = new ShareFileRequest(new BbsCallback());

        //截屏相关
        screenCapturer = new ScreenCaptureHolder();

        // Each handler first notifies the host, then reports. Link shares are reported with the
        // URL carried on `ret`, while image shares build their event from the module's `shareRet`.
        proxyCallBack = new ShareCallBack() {
            @Override
            public void onCancel(ShareRet ret) {
                if (shareCallBack != null) {
                    shareCallBack.onCancel(ret);
                } else {
                    Logger2.error("", "Share Call Back not reg!");
                }
                if (ShareReporter.isUrlShare(ret)) {
                    ShareReporter.reportUrlShareResult(-1, ret.url, ret.shareType,
                        String.valueOf(ret.retCode), ret.retMsg);
                } else {
                    // Errors raised while assembling the event, such as a missing share type, are
                    // printed and dropped, because the host has already been notified at that
                    // point.
                    try {

                        Map<String, String> paramValueMap = new HashMap<String, String>();
                        paramValueMap.put("shareChannel", shareRet.shareType.name());
                        paramValueMap.put("isScreenCap", String.valueOf(shareRet.isFromCap));
                        paramValueMap.put("", shareRet.extInfo);
                        paramValueMap.put("shareResult", "CANCEL");

                        ErrorReporter.reportEventNow("YSDK_Icon_SHARE_PANEL_CALLBACK", 0, "click", paramValueMap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(ShareRet ret) {
                if (shareCallBack != null) {
                    shareCallBack.onError(ret);
                } else {
                    Logger2.error("", "Share Call Back not reg!");
                }
                if (ShareReporter.isUrlShare(ret)) {
                    ShareReporter.reportUrlShareResult(-1, ret.url, ret.shareType,
                        String.valueOf(ret.retCode), ret.retMsg);
                } else {
                    try {
                        Map<String, String> paramValueMap = new HashMap<String, String>();
                        paramValueMap.put("shareChannel", shareRet.shareType.name());
                        paramValueMap.put("isScreenCap", String.valueOf(shareRet.isFromCap));
                        paramValueMap.put("", shareRet.extInfo);
                        // For example, a result with code 5 and message "busy" is reported as
                        // "Error code:5 Error msg:busy".
                        paramValueMap.put("shareResult", "Error code:"+shareRet.retCode + " Error msg:"+shareRet.retMsg);

                        ErrorReporter.reportEventNow("YSDK_Icon_SHARE_PANEL_CALLBACK", 0, "click", paramValueMap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onSuccess(ShareRet ret) {
                Logger2.info("", ret.toString());
                if (shareCallBack != null) {
                    shareCallBack.onSuccess(ret);
                } else {
                    Logger2.error("", "Share Call Back not reg!");
                }

                if (ShareReporter.isUrlShare(ret)) {
                    ShareReporter.reportUrlShareResult(0, ret.url, ret.shareType,
                        String.valueOf(ret.retCode), ret.retMsg);
                } else {
                    try {
                        Map<String, String> paramValueMap = new HashMap<String, String>();
                        paramValueMap.put("shareChannel", shareRet.shareType.name());
                        paramValueMap.put("shareResult", "SUCCESS");
                        paramValueMap.put("isScreenCap", String.valueOf(shareRet.isFromCap));
                        paramValueMap.put("", shareRet.extInfo);

                        ErrorReporter.reportEventNow("YSDK_Icon_SHARE_PANEL_CALLBACK", 0, "click", paramValueMap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    /**
     * Reads `shareRet`, so callers must assign it before this runs.
     */
    private void reportShareClick() {
        Map<String, String> paramValueMap = new HashMap<String, String>();
        paramValueMap.put("shareChannel", shareRet.shareType.name());
        paramValueMap.put("isScreenCap", String.valueOf(shareRet.isFromCap));
        paramValueMap.put("", shareRet.extInfo);

        ErrorReporter.reportEventNow("YSDK_Icon_SHARE_CLICK", 0, "click", paramValueMap);
    }

    @Override
    public void share(Bitmap bitmap, String text, String url, String extInfo) {
        fromScreenCapture = false;
        extInfo = trimExtInfo(extInfo);
        showSharePanel(bitmap, text, url, false, extInfo);
    }

    /**
     * Routes by the channel already stored in `shareRet`, then writes a second PNG copy of the
     * bitmap and reports the build step as successful. That report is sent whether or not the
     * channel upload later succeeds.
     */
    private File buildShareImage(Bitmap bitmap, String shareTitle, String shareDes) {
        // QQ好友和QQ空间走QQ通道，其余走微信通道
        ShareType shareTo = shareRet.shareType;
        // The QQ friend and QZone types use the QQ upload path; every other type, including the
        // forum type, takes the WeChat upload path.
        if (shareTo == ShareType.QQFriend || shareTo == ShareType.QZone) {
            shareImageToQQ(bitmap, shareTitle, shareDes, shareTo);
        } else {
            shareImageToWeChat(bitmap, shareTitle, shareDes, shareTo);
        }

        File outputImg = saveScreenshotToFile(bitmap);
        reportShareResult(0, "0", "", "build Image");
        return outputImg;
    }

    /**
     * Turns a WeChat result code into a `ShareRet` code and the matching proxy callback. For
     * example, -2 becomes `ERR_WX_ERR_USER_CANCEL` and triggers `onCancel`, while 7 falls to the
     * default case and becomes `ERR_WX_ERR_UNKNOWN` with `onError`.
     */
    private void handleWxResult(int resultCode) {
        // 分享成功是0
        // 分享取消是-2
        // 一般错误是-1
        ShareCallBack callBack = proxyCallBack;
        // `proxyCallBack` is null when `init` skipped `initModules`; nothing is reported in that
        // case.
        if (callBack == null) {
            return;
        }

        String errMsg = "";
        switch (resultCode) {
            case 0:
                shareRet.retCode = ShareRet.SUCCESS;
                shareRet.retMsg = errMsg;
                callBack.onSuccess(shareRet);
                break;
            case -2:
                shareRet.retCode = ShareRet.ERR_WX_ERR_USER_CANCEL;
                shareRet.retMsg = errMsg;
                callBack.onCancel(shareRet);
                break;
            case -1:
                shareRet.retCode = ShareRet.ERR_WX_ERR_ERR_COMM;
                shareRet.retMsg = "一般未知错误";
                callBack.onError(shareRet);
                break;
            case -3:
                shareRet.retCode = ShareRet.ERR_WX_ERR_SENT_FAILED;
                shareRet.retMsg = errMsg;
                callBack.onError(shareRet);
                break;
            case -4:
                shareRet.retCode = ShareRet.ERR_WX_ERR_AUTH_DENIED;
                shareRet.retMsg = errMsg;
                callBack.onError(shareRet);
                break;
            case -5:
                shareRet.retCode = ShareRet.ERR_WX_ERR_UNSUPPORT;
                shareRet.retMsg = errMsg;
                callBack.onError(shareRet);
                break;
            default:
                shareRet.retCode = ShareRet.ERR_WX_ERR_UNKNOWN;
                shareRet.retMsg = errMsg;
                callBack.onError(shareRet);
                break;
        }
    }

    /**
     * Uploads the saved PNG first. Only a response with `ret` 0 starts the QQ share, and it uses
     * the image path returned by the server rather than the local file.
     */
    private void shareImageToQQ(Bitmap img, String shareTitle, String shareDes, ShareType type) {
        final File outputImg = saveScreenshotToFile(img);
        NetCallback netCallback = new NetCallback() {

            @Override
            public void onResponse(Object webResponse) {
                Logger2.debug(webResponse.toString());

                QqShareResponse qqShareResponse = (QqShareResponse) webResponse;
                // A non-zero `ret` ends the share with `ERR_QQ_ERR_COMM` and the server's message,
                // and the QQ sender is never called.
                if (qqShareResponse.ret == 0) {
                    reportShareResult(0, "0", "", "request QQ success");
                    if (type == ShareType.QQFriend) {
                        qqShare.shareToQQ(qqShareResponse.imagePath, shareTitle, shareDes);
                    } else if (type == ShareType.QZone) {
                        qqShare.shareToQZone(qqShareResponse.imagePath, shareTitle, shareDes);
                    }
                    reportShareResult(0, "0", "", "requestQQ");
                } else {
                    Logger2.error("share get bad response");
                    reportShareResult(-1, String.valueOf(qqShareResponse.retCode), qqShareResponse.retMsg, "requestQQ");
                    shareRet.retCode = ShareRet.ERR_QQ_ERR_COMM;
                    shareRet.retMsg = qqShareResponse.retMsg;
                    proxyCallBack.onError(shareRet);
                }
                // `deleteOnExit` only marks the file for deletion when the process ends, so the
                // upload copy stays in the cache until then.
                outputImg.deleteOnExit();
                fromScreenCapture = false;
            }
        };

        ShareRequest request = new ShareRequest(outputImg, shareRet.shareType, fromScreenCapture, netCallback);
        NetManager.getInstance().send(request);
    }

    /**
     * Only the four link types are handled; any other share type makes this method do nothing.
     */
    private void shareUrl(String imgUrl, String url, String shareTitle, String shareDes) {
        ShareType shareTo = shareRet.shareType;
        if (shareTo == ShareType.QQFriendURL || shareTo == ShareType.QZoneURL) {
            shareUrlToQQ(imgUrl, url, shareTitle, shareDes, shareTo);
        } else if (shareTo == ShareType.WXFriendURL || shareTo == ShareType.WXTimeLineURL) {
            shareUrlToWeChat(imgUrl, url, shareTitle, shareDes, shareTo);
        }
    }

    private void shareUrlToQQ(final String imgUrl, final String url, final String shareTitle, final String shareDes, ShareType type) {
        if (type == ShareType.QQFriendURL) {
            qqShare.shareUrlToQQ(imgUrl, url, shareTitle, shareDes);
        } else if (type == ShareType.QZoneURL) {
            qqShare.shareUrlToQZone(imgUrl, url, shareTitle, shareDes);
        }
    }

    /**
     * The upload response is handled by `FileShareCallback`, which receives this module along with
     * the file, channel type, title and description.
     */
    private void shareImageToWeChat(Bitmap img, String shareTitle, String shareDes, ShareType type) {
        final File outputImg = saveScreenshotToFile(img);

        FileShareCallback callback = new FileShareCallback(this, outputImg, type, shareTitle, shareDes);
        ShareRequest request = new ShareRequest(outputImg, shareRet.shareType, fromScreenCapture, callback);
        NetManager.getInstance().send(request);
    }

    /**
     * WeChat link shares need the thumbnail as bytes, so the image is downloaded off the main
     * thread before the sender is called.
     */
    private void shareUrlToWeChat(final String imageUrl, final String url, final String shareTitle, final String shareDes, final ShareType type) {
        AsyncTask thumbDownloader = new AsyncTask() {

            byte[] shareImageBytes;

            @Override
            protected File doInBackground(Object[] params) {
                // Runs on a background thread. A failed download leaves `shareImageBytes` null,
                // which `onPostExecute` treats as an error.
                try {
                    shareImageBytes = downloadImageBytes(imageUrl);
                    reportShareResult(0, "0", "", "requestWX_Download_Image");
                } catch (IOException e) {
                    e.printStackTrace();
                    reportShareResult(-1, "-1", "downloadImageError", "requestWX_Download_Image");
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                if (shareImageBytes != null) {
                    if (type == ShareType.WXFriendURL) {
                        wxShare.shareWebpageToWXFriend(shareImageBytes, url, shareTitle, shareDes);
                    } else if (type == ShareType.WXTimeLineURL) {
                        wxShare.shareWebpageToWXTimeline(shareImageBytes, url, shareTitle, shareDes);
                    }
                } else {
                    shareRet.retCode = ShareRet.ERR_WX_ERR_ERR_COMM;
                    shareRet.retMsg = "downloadImageError";
                    proxyCallBack.onError(shareRet);
                }
            }
        };
        thumbDownloader.execute();
    }

    /**
     * Null or empty input gives the empty string. Otherwise the value is trimmed, and anything
     * over 20 characters is cut to its first 19: a 25-character value becomes 19 characters, while
     * a 20-character value stays whole.
     */
    private String trimExtInfo(String extInfo) {
        if (TextUtils.isEmpty(extInfo)) {
            return "";
        }
        extInfo = extInfo.trim();

        if (extInfo.length() > 20) {
            extInfo = extInfo.substring(0, 19);
        }

        // The shortened value is returned only when it passes this pattern check; anything else is
        // replaced by the empty string.
        if (extInfo.matches("")) {
            return extInfo;
        }

        return "";
    }

    /**
     * 下载图片到缓存目录，已存在则直接返回
     */
    final File downloadImageToFile(String url) throws IOException {
        // The cache file name is the hash of the URL, so the same URL maps to the same file across
        // calls.
        String fileName = HashUtil.hash(url);
        File dir = FrameworkEnv.getInstance().getContext().getCacheDir();
        File file = new File(dir.toString(), fileName);
        // An existing file is returned without any network access, so an image is fetched at most
        // once per URL while the cache file remains.
        if (!file.exists()) {
            file.createNewFile();
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                // Copies in 1 KB chunks until `read` returns -1 at end of stream.
                inputStream = new URL(url).openConnection().getInputStream();
                byte[] buffer = new byte[1024];
                outputStream = new FileOutputStream(file);
                while (true) {
                    int read = inputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    outputStream.write(buffer, 0, read);
                }
            } catch (IOException e) {
                // An empty or partial file would later read as the cached image.
                file.delete();
                throw e;
            } finally {
                StreamUtils.closeQuietly(outputStream);
                StreamUtils.closeQuietly(inputStream);
            }
            return file;
        }
        return file;
    }

    /**
     * Reads the whole response into memory; there is no size limit, so memory use grows with the
     * size of the remote image.
     */
    private byte[] downloadImageBytes(String url) throws IOException {
        InputStream inputStream = new URL(url).openConnection().getInputStream();
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
        } finally {
            // Only the network stream needs closing; closing a `ByteArrayOutputStream` has no
            // effect.
            inputStream.close();
        }
        byte[] bytes = outputStream.toByteArray();
        outputStream.close();
        return bytes;
    }

    @Override
    public void setScreenCapturer(IScreenImageCapturer capturer) {
        // Delegates to the holder created in `initModules`.
        screenCapturer.setCapturer(capturer);
    }

    @Override
    public void captureScreen() {
        // The holder is null when the share switch kept `initModules` from running.
        if (screenCapturer == null) {
            Logger2.error("", "");
            return;
        }

        // The screenshot is taken on a background thread and the panel is shown on the main thread
        // in `onPostExecute`.
        AsyncTask captureTask = new AsyncTask() {

            @Override
            protected Bitmap doInBackground(Object[] params) {
                Bitmap bitmap = null;
                try {
                    bitmap = screenCapturer.getScreenshot();
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger2.error("", "");
                }
                return bitmap;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                // A null result means the capturer threw or returned nothing, and only a log line
                // is written.
                if (result != null && result instanceof Bitmap) {
                    ErrorReporter.reportEventNow("YSDK_Icon_CAPTURE_CLICK", 0, "click", null);
                    fromScreenCapture = true;
                    // Capture shares use the app name as title, an empty description and a fixed
                    // extInfo tag, which is not passed through `trimExtInfo` here.
                    showSharePanel((Bitmap) result, AppInfoUtil.getAppName(FrameworkEnv.getInstance().getContext()), "", fromScreenCapture, "SDKcaptureImg");
                } else {
                    Logger2.error("", "");
                }
            }
        };
        captureTask.execute();

    }

    /**
     * Reports that the panel opened, then shows it. Each call replaces the panel's listener, so
     * channel clicks always use the bitmap and text from the most recent call.
     */
    public void showSharePanel(Bitmap bitmap, final String title, final String des, boolean isScreenCapture, final String extInfo) {
        Logger2.info("", "show share panel");

        Map<String, String> paramValueMap = new HashMap<String, String>();
        paramValueMap.put("isScreenCap", String.valueOf(isScreenCapture));
        paramValueMap.put("", extInfo);

        ErrorReporter.reportEventNow("YSDK_Icon_SHARE_PANEL_OPEN", 0, "open", paramValueMap);

        if (sharePanel == null) {
            sharePanel = new SharePanel(FrameworkEnv.getInstance().getActivity());
        }

        sharePanel.setScreenCapture(isScreenCapture);
        sharePanel.setImage(bitmap);

        sharePanel.setListener(new SharePanel.SharePanelListener() {
            @Override
            public void onQZoneClick() {
                shareToQZone(bitmap, title, des, extInfo);
            }

            @Override
            public void onBbsClick() {
                shareToBbs(bitmap, title, des, extInfo);
            }

            @Override
            public void onWXFriendClick() {
                shareToWXFriend(bitmap, title, des, extInfo);
            }

            @Override
            public void onWXTimelineClick() {
                shareToWXTimeline(bitmap, title, des, extInfo);
            }

            @Override
            public void onQQFriendClick() {
                shareToQQFriend(bitmap, title, des, extInfo);
            }
        });
        sharePanel.show();
    }

    /**
     * Like the other image entry points, this builds a new result with the forum type, then builds
     * and sends the image.
     */
    public void shareToBbs(Bitmap bitmap, String text, String url, String extInfo) {
        extInfo = trimExtInfo(extInfo);

        shareRet = new ShareRet();
        shareRet.extInfo = extInfo;
        shareRet.shareType = ShareType.BBS;
        shareRet.isFromCap = fromScreenCapture;
        // The returned file is not used here; the routing inside the build step does the actual
        // sending.
        buildImageSafely(bitmap, text, url, extInfo);
        reportShareClick();
    }


    @Override
    public void shareToQQFriend(Bitmap bitmap, String text, String url, String extInfo) {
        // This entry point stores `extInfo` as given, without passing it through `trimExtInfo`.
        shareRet = new ShareRet();
        shareRet.extInfo = extInfo;
        shareRet.shareType = ShareType.QQFriend;
        shareRet.isFromCap = fromScreenCapture;
        buildImageSafely(bitmap, text, url, extInfo);
        reportShareClick();
    }

    @Override
    public void shareToQZone(Bitmap bitmap, String text, String url, String extInfo) {
        extInfo = trimExtInfo(extInfo);

        shareRet = new ShareRet();
        shareRet.extInfo = extInfo;
        shareRet.shareType = ShareType.QZone;
        shareRet.isFromCap = fromScreenCapture;

        // QZone reports the click before the image is built, while the other image entry points
        // report it afterwards; both orders need `shareRet` already assigned.
        reportShareClick();
        buildImageSafely(bitmap, text, url, extInfo);
    }

    @Override
    public void shareToWXFriend(Bitmap bitmap, String text, String url, String extInfo) {
        extInfo = trimExtInfo(extInfo);

        shareRet = new ShareRet();
        shareRet.extInfo = extInfo;
        shareRet.shareType = ShareType.WXFriend;
        shareRet.isFromCap = fromScreenCapture;
        buildImageSafely(bitmap, text, url, extInfo);
        reportShareClick();
    }


    @Override
    public void shareToWXTimeline(Bitmap bitmap, String text, String url, String extInfo) {
        extInfo = trimExtInfo(extInfo);

        shareRet = new ShareRet();
        shareRet.extInfo = extInfo;
        shareRet.shareType = ShareType.WXTimeLine;
        shareRet.isFromCap = fromScreenCapture;
        buildImageSafely(bitmap, text, url, extInfo);
        reportShareClick();
    }


    @Override
    public void shareURLToQQFriend(String imgUrl, String url, String shareTitle, String shareDes, String extInfo) {
        // Link shares record the URL on the result so the proxy callback can report them by URL.
        shareRet = new ShareRet();
        shareRet.extInfo = extInfo;
        shareRet.shareType = ShareType.QQFriendURL;
        shareRet.isFromCap = false;//不可能截屏分享
        shareRet.url = url;

        // The request is reported as sent right after the share starts, before any channel result
        // is known.
        shareUrl(imgUrl, url, shareTitle, shareDes);

        ShareReporter.reportUrlShareRequest(0, url, shareRet.shareType, "0", "");
    }

    @Override
    public void shareURLToQZone(String imgUrl, String url, String shareTitle, String shareDes, String extInfo) {
        extInfo = trimExtInfo(extInfo);

        shareRet = new ShareRet();
        shareRet.extInfo = extInfo;
        shareRet.shareType = ShareType.QZoneURL;
        shareRet.isFromCap = false;//不可能截屏分享
        shareRet.url = url;

        shareUrl(imgUrl, url, shareTitle, shareDes);

        ShareReporter.reportUrlShareRequest(0, url, shareRet.shareType, "0", "");
    }

    @Override
    public void shareURLToWXFriend(String imgUrl, String url, String shareTitle, String shareDes, String extInfo) {
        extInfo = trimExtInfo(extInfo);

        shareRet = new ShareRet();
        shareRet.extInfo = extInfo;
        shareRet.shareType = ShareType.WXFriendURL;
        shareRet.isFromCap = false;//不可能截屏分享
        shareRet.url = url;
        shareUrl(imgUrl, url, shareTitle, shareDes);

        ShareReporter.reportUrlShareRequest(0, url, shareRet.shareType, "0", "");
    }

    @Override
    public void shareURLToWXTimeline(String imgUrl, String url, String shareTitle, String shareDes, String extInfo) {
        extInfo = trimExtInfo(extInfo);

        shareRet = new ShareRet();
        shareRet.extInfo = extInfo;
        shareRet.shareType = ShareType.WXTimeLineURL;
        shareRet.isFromCap = false;//不可能截屏分享
        shareRet.url = url;
        shareUrl(imgUrl, url, shareTitle, shareDes);

        ShareReporter.reportUrlShareRequest(0, url, shareRet.shareType, "0", "");
    }

    /**
     * Returns true only for intents that this module consumed. The transaction id must start with
     * "WXShare", and a share must have been started so that `shareRet` exists.
     */
    @Override
    public boolean checkWXCallBack(Intent intent) {
        Logger2.info("", "onResp");
        if (intent == null) {
            return false;
        }

        String tranId = intent.getStringExtra("wx_transaction");
        if (TextUtils.isEmpty(tranId) || !tranId.startsWith("WXShare")) {
            return false;
        }

        if (shareRet == null) {
            return false;
        }

        // A missing error-code extra defaults to -1, which `handleWxResult` maps to a common
        // WeChat error.
        handleWxResult(intent.getIntExtra("wx_errCode", -1));
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ分享和QQ空间分享的请求码
        if (requestCode == Tencent.REQUEST_QQ_SHARE || requestCode == Tencent.REQUEST_QZONE_SHARE) {
            // Only the QQ friend and QZone request codes are passed on; the QQ library then calls
            // `qqListener`.
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        }
    }

    /**
     * Replaces any earlier callback; passing null stops host notifications, while reporting
     * continues.
     */
    @Override
    public void regShareCallBack(ShareCallBack callBack) {
        shareCallBack = callBack;
    }

    /**
     * Writes the bitmap as PNG to the app cache directory and returns the file even if creating or
     * writing it failed; those errors are only printed.
     */
    public File saveScreenshotToFile(Bitmap bitmap) {

        long nowMillis = System.currentTimeMillis();

        // The name is "game" plus a 17-digit timestamp down to the millisecond, so two saves
        // within the same millisecond share a file and the later write replaces it.
        DateFormat df = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String nowTime = df.format(new Date(nowMillis));
        String filename = String.format("game%s.png", nowTime);

        File dir = FrameworkEnv.getInstance().getContext().getCacheDir();
        File file = new File(dir.toString(), filename);

        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return file;
    }


    @Override
    public void init() {
        super.init();
        // The share switch defaults to on when the config has no value. When it is off, the module
        // is registered but none of its helpers exist.
        boolean enableShare = ConfigStore.getBoolean("YSDK_SHARE_SWITCH", true);
        if (enableShare) {
            initModules();
        } else {
            Logger2.warn("", "Share Module is closed");
        }
    }

    /**
     * Passed to the forum `ShareFileRequest` so the forum channel reports through the same proxy
     * path as the other channels.
     */
    public class BbsCallback {

        public void notifySuccess() {
            shareRet.retCode = ShareRet.SUCCESS;
            shareRet.retMsg = "";
            if (proxyCallBack != null) {
                proxyCallBack.onSuccess(shareRet);
            }
        }

        /**
         * The message keeps the error text and code, for example "busy QQErrCode:7" for message
         * "busy" and code "7".
         */
        public void notifyError(String qqErrCode, String qqErrMsg) {
            shareRet.retCode = ShareRet.ERR_BBS_ERR_COMM;
            shareRet.retMsg = "" + qqErrMsg + " QQErrCode:" + qqErrCode;
            if (proxyCallBack != null) {
                proxyCallBack.onError(shareRet);
            }
        }

        public void notifyCancel() {
            shareRet.retCode = ShareRet.ERR_BBS_USER_CANCEL;
            shareRet.retMsg = "";
            if (proxyCallBack != null) {
                proxyCallBack.onCancel(shareRet);
            }
        }

    }


    /**
     * Maps QQ library results to `ShareRet` codes: cancel to `ERR_QQ_ERR_USER_CANCEL`, complete to
     * `SUCCESS` and error to `ERR_QQ_ERR_COMM`.
     */
    class QqUiListener implements IUiListener {

        @Override
        public void onCancel() {
            Logger2.info("", "");
            shareRet.retCode = ShareRet.ERR_QQ_ERR_USER_CANCEL;
            shareRet.retMsg = "";
            if (proxyCallBack != null) {
                proxyCallBack.onCancel(shareRet);
            }
        }

        @Override
        public void onComplete(Object response) {
            Logger2.info("", "");
            // Completion is ignored when no share has started yet.
            if (shareRet != null) {
                shareRet.retCode = ShareRet.SUCCESS;
                shareRet.retMsg = "";
                if (proxyCallBack != null) {
                    proxyCallBack.onSuccess(shareRet);
                }
            }
        }

        @Override
        public void onError(UiError e) {
            Logger2.info("", "");
            shareRet.retCode = ShareRet.ERR_QQ_ERR_COMM;
            // Joins the library's message, code and detail into one string for the host and the
            // reports.
            shareRet.retMsg = "" + e.errorMessage + "QQErrCode:" + e.errorCode + "QQErrCode:" + e.errorDetail;
            if (proxyCallBack != null) {
                proxyCallBack.onError(shareRet);
            }
        }

        @Override
        public void onWarning(int i) {
            // Warnings are only logged and are not passed to the host.
            Logger2.info("", "QQLoginCallback onWarning " + i);
        }
    }

    /**
     * Keeps any exception from the image build out of the click handler, reports it as "Native
     * Error", and returns null instead of a file.
     */
    File buildImageSafely(Bitmap bitmap, String shareTitle, String shareDes, String extInfo) {
        try {
            return buildShareImage(bitmap, shareTitle, shareDes);
        } catch (Exception e) {
            e.printStackTrace();
            reportShareResult(-1, "-1", "Native Error", "build Image");
        }

        return null;
    }

    /**
     * 上报分享结果
     */
    protected void reportShareResult(int retValue, String errCode, String errMsg, String actionType) {
        // Reads `shareRet`, so this must only run after a share entry point has assigned it,
        // including when it runs from a background download thread.
        Map<String, String> paramValueMap = new HashMap<String, String>();
        paramValueMap.put("shareChannel", shareRet.shareType.name());
        paramValueMap.put("isScreenCap", String.valueOf(shareRet.isFromCap));
        paramValueMap.put("", shareRet.extInfo);
        paramValueMap.put("errCode", errCode);
        paramValueMap.put("errMsg", errMsg);

        ErrorReporter.reportEventNow("YSDK_Icon_SHARE_API", retValue, actionType, paramValueMap);
    }
}
