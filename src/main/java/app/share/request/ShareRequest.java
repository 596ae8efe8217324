package app.share.request;

import app.user.LoginManager;
import base.common.log.Logger2;
import base.common.util.JsonWrapper;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.share.impl.ShareRet.ShareType;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.k.f_2;
import com.tencent.ysdk.shell.framework.k.h;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Uploads a share's image (the PNG file as the POST body) for the signed-in user; the answer, a
 * QqShareResponse with the image's link, goes to the callback.
 */
public class ShareRequest extends f_2 {
    private final ShareType type;
    private final boolean fromCapture;
    private final h callback;

    public ShareRequest(File image, ShareType type, boolean fromCapture, h callback) {
        super("/share/upload");
        this.type = type;
        this.fromCapture = fromCapture;
        this.callback = callback;
        c = read(image);
    }

    private static byte[] read(File file) {
        byte[] bytes = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int off = 0;
            int n;
            while (off < bytes.length && (n = in.read(bytes, off, bytes.length - off)) > 0) {
                off += n;
            }
        } catch (IOException e) {
            Logger2.error("YSDK_SHARE", e);
        }
        return bytes;
    }

    @Override
    protected String d() {
        UserLoginRet user = LoginManager.getInstance().getLoginRecord();
        String common = "";
        try {
            common = b(ePlatform.getEnum(user.platform), user.open_id);
        } catch (Exception e) {
            Logger2.error("YSDK_SHARE", e);
        }
        return a() + "?shareType=" + type.name() + "&isScreenCap=" + fromCapture + common;
    }

    @Override
    public void a(HttpURLConnection conn) {
        super.a(conn);
        conn.setRequestProperty("Content-Type", "image/png");
    }

    @Override
    protected void a(int code, JsonWrapper json) {
        QqShareResponse rsp = new QqShareResponse();
        rsp.a(code, json);
        callback.a(rsp);
    }

    @Override
    protected void a(int code, String msg) {
        QqShareResponse rsp = new QqShareResponse();
        rsp.a(code, msg);
        callback.a(rsp);
    }
}
