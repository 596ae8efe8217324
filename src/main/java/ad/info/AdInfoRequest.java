/*
 * Sends a GET request for ad content to the "/ad/getadinfo" path. Whatever comes back, whether
 * JSON or a plain string, is wrapped in a new AdInfoResponse and passed to the callback given at
 * construction. buildUrl makes the query string from the open app id followed by the framework's
 * common parameters.
 */
package ad.info;

import base.common.log.Logger2;
import base.common.util.JsonWrapper;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.FrameworkEnv;
import com.tencent.ysdk.shell.framework.net.NetRequest;
import com.tencent.ysdk.shell.framework.net.NetCallback;

/**
 * 获取广告内容
 *
 */
public class AdInfoRequest extends NetRequest {

    private NetCallback callback;

    public AdInfoRequest(NetCallback callback) {
        super("/ad/getadinfo");
        this.callback = callback;
        // isGetRequest is an inherited field; the constructor sets it so the request is marked as
        // GET from the start.
        this.isGetRequest = true;
    }

    @Override
    protected void handleJsonResult(int flagCode, JsonWrapper jsonWrapper) {
        AdInfoResponse rsp = new AdInfoResponse();
        rsp.setJsonResult(flagCode, jsonWrapper);
        // A null callback is accepted; the parsed response is then simply dropped.
        if (callback != null) {
            callback.onResponse(rsp);
        }
    }

    @Override
    protected void handleStringResult(int flagCode, String string) {
        AdInfoResponse rsp = new AdInfoResponse();
        rsp.setStringResult(flagCode, string);
        if (callback != null) {
            callback.onResponse(rsp);
        }
    }

    @Override
    protected String buildUrl() {
        StringBuilder sb = new StringBuilder();

        // 通用参数
        String openAppId = FrameworkEnv.getInstance().getOpenAppId();
        sb.append("openappid").append("=").append(openAppId);
        try {
            sb.append(this.getCommonParams(ePlatform.None, "Null"));
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error("YSDK_DOCTOR", "获取URL通用参数异常");
            return "";
        }

        // The output of getCommonParams is appended directly after "openappid=<id>" with no
        // separator added here; the final URL is getUrl(), then "?", then that text.
        return this.getUrl() + "?" + sb.toString();
    }
}
