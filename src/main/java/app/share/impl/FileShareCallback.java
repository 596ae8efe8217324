package app.share.impl;

import app.share.request.QqShareResponse;

import com.tencent.ysdk.module.share.impl.ShareRet;
import com.tencent.ysdk.module.share.impl.ShareRet.ShareType;
import com.tencent.ysdk.shell.framework.net.NetCallback;
import com.tencent.ysdk.shell.framework.web.browser.WebBrowser;

import java.io.File;

/**
 * The upload's answer for the WeChat and forum channels: once the image is uploaded it goes to
 * WeChat as an image, or to the forum browser as the uploaded link; a refused upload, or an image
 * WeChat's sender cannot decode, ends the share with an error.
 */
public class FileShareCallback implements NetCallback {
    private final ShareModule module;
    private final File file;
    private final ShareType type;
    private final String title;
    private final String desc;

    public FileShareCallback(ShareModule module, File file, ShareType type, String title, String desc) {
        this.module = module;
        this.file = file;
        this.type = type;
        this.title = title;
        this.desc = desc;
    }

    @Override
    public void onResponse(Object response) {
        QqShareResponse rsp = (QqShareResponse) response;
        // Only ret 0 is a finished upload; only then does the image go on to its channel.
        if (rsp.ret == 0) {
            module.reportShareResult(0, "0", "", "requestWX");
            // Starts true, so the forum branch (which reports no failure) and any other type never
            // end in an error here.
            boolean sent = true;
            if (type == ShareType.WXFriend) {
                sent = module.wxShare.shareImageToWXFriend(file, title, desc);
            } else if (type == ShareType.WXTimeLine) {
                sent = module.wxShare.shareImageToWXTimeline(file, title, desc);
            } else if (type == ShareType.BBS) {
                // The forum gets the uploaded link from the answer, not the local file.
                module.bbsShare.register(file, title, rsp.imagePath, WebBrowser.BBS);
            }
            // A false from WeChat's sender is taken to mean an image it could not decode.
            if (!sent) {
                module.shareRet.retCode = ShareRet.ERR_WX_ERR_ERR_COMM;
                module.shareRet.retMsg = "image cannot be decoded";
                module.proxyCallBack.onError(module.shareRet);
            }
        } else {
            module.reportShareResult(-1, String.valueOf(rsp.retCode), rsp.retMsg, "requestWX");
            // A refused upload uses the forum's error code for BBS and the WeChat code for every
            // other type.
            module.shareRet.retCode = type == ShareType.BBS ? ShareRet.ERR_BBS_ERR_COMM : ShareRet.ERR_WX_ERR_ERR_COMM;
            module.shareRet.retMsg = rsp.retMsg;
            module.proxyCallBack.onError(module.shareRet);
        }
        // Reset after every answer, success or error, so the flag does not carry over to the next
        // share.
        module.fromScreenCapture = false;
    }
}
