package app.share.request;

import base.common.util.JsonWrapper;

import com.tencent.ysdk.shell.framework.k.g;

/**
 * The upload's answer: ret 0 and the uploaded image's link (imagePath), or the error code and
 * message.
 */
public class QqShareResponse extends g {
    public int ret = -1;
    public int retCode = -1;
    public String retMsg = "";
    public String imagePath = "";

    @Override
    public void a(int code, String msg) {
        super.a(code, msg);
        copyBase();
    }

    @Override
    public void b(JsonWrapper json) {
        copyBase();
        imagePath = json.optString("imagePath", "");
    }

    private void copyBase() {
        ret = a_5;
        retCode = b_4;
        retMsg = c;
    }

    @Override
    public String toString() {
        return super.toString() + "QqShareResponse imagePath=" + imagePath;
    }
}
