/*
 * Uploads a share image for the current login record. The whole file is read into postData at
 * construction and posted as image/png. The URL carries the share type, the capture flag and the
 * common params. Both JSON and string answers become a QqShareResponse passed to the callback.
 */
package app.share.request;

import app.user.LoginManager;
import base.common.log.Logger2;
import base.common.util.JsonWrapper;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.share.impl.ShareRet.ShareType;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.net.NetRequest;
import com.tencent.ysdk.shell.framework.net.NetCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Uploads a share's image (the PNG file as the POST body) for the signed-in user; the answer, a
 * QqShareResponse with the image's link, goes to the callback.
 */
public class ShareRequest extends NetRequest {
    private final ShareType type;
    private final boolean fromCapture;
    private final NetCallback callback;

    public ShareRequest(File image, ShareType type, boolean fromCapture, NetCallback callback) {
        super("/share/upload");
        this.type = type;
        this.fromCapture = fromCapture;
        this.callback = callback;
        // The file is read once, at construction.
        postData = read(image);
    }

    private static byte[] read(File file) {
        // The buffer is sized from the file's length. If the read fails, the error is logged and
        // the buffer is still returned, with unread bytes left zero.
        byte[] bytes = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int off = 0;
            int n;
            // read may return fewer bytes than asked, so the loop repeats until the buffer is full
            // or the stream ends.
            while (off < bytes.length && (n = in.read(bytes, off, bytes.length - off)) > 0) {
                off += n;
            }
        } catch (IOException e) {
            Logger2.error("YSDK_SHARE", e);
        }
        return bytes;
    }

    @Override
    protected String buildUrl() {
        UserLoginRet user = LoginManager.getInstance().getLoginRecord();
        String common = "";
        try {
            // If the common params cannot be built, they are left empty and the URL is still
            // built.
            common = getCommonParams(ePlatform.getEnum(user.platform), user.open_id);
        } catch (Exception e) {
            Logger2.error("YSDK_SHARE", e);
        }
        // For example: ?shareType=WXFriend&isScreenCap=true, followed by the common params.
        return getUrl() + "?shareType=" + type.name() + "&isScreenCap=" + fromCapture + common;
    }

    @Override
    public void addHeaders(HttpURLConnection conn) {
        super.addHeaders(conn);
        conn.setRequestProperty("Content-Type", "image/png");
    }

    @Override
    protected void handleJsonResult(int code, JsonWrapper json) {
        QqShareResponse rsp = new QqShareResponse();
        rsp.setJsonResult(code, json);
        callback.onResponse(rsp);
    }

    @Override
    protected void handleStringResult(int code, String msg) {
        QqShareResponse rsp = new QqShareResponse();
        rsp.setStringResult(code, msg);
        callback.onResponse(rsp);
    }
}
