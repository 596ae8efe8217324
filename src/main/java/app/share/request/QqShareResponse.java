package app.share.request;

import base.common.util.JsonWrapper;

import com.tencent.ysdk.shell.framework.net.NetResponse;

/**
 * The upload's answer: ret 0 and the uploaded image's link (imagePath), or the error code and
 * message.
 */
public class QqShareResponse extends NetResponse {
    /**
     * Stays -1 until an answer's outcome is copied in.
     */
    public int retCode = -1;
    public String retMsg = "";
    public String imagePath = "";

    @Override
    public void setStringResult(int code, String msg) {
        super.setStringResult(code, msg);
        // A string result (no JSON body) still copies the base outcome; imagePath then stays
        // empty.
        copyBase();
    }

    @Override
    public void handleResponse(JsonWrapper json) {
        copyBase();
        // Empty when the answer has no imagePath.
        imagePath = json.optString("imagePath", "");
    }

    private void copyBase() {
        retCode = flag;
        retMsg = msg;
    }

    @Override
    public String toString() {
        return super.toString() + "QqShareResponse imagePath=" + imagePath;
    }
}
