/*
 * Requests the floating toolbar menu configuration and passes the reply to a callback. The
 * constructor fixes the endpoint path and stores platform, credentials and menu tag; buildUrl
 * turns them into a query string. Both the JSON and the string result handlers wrap the outcome in
 * an IconStaticInfoResponse, so the callback receives that one type whether the call succeeded or
 * failed.
 */
package app.icon.menu;

import base.common.log.Logger2;
import base.common.util.JsonWrapper;
import base.common.util.UrlUtil;
import app.icon.IconManager;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.FrameworkEnv;
import com.tencent.ysdk.shell.framework.net.NetCallback;
import com.tencent.ysdk.shell.framework.net.NetRequest;
import com.tencent.ysdk.shell.framework.net.NetResponse;

/**
 * 获取悬浮工具栏配置信息请求
 */
public class IconMenuRequest extends NetRequest {
    private ePlatform platform;
    private String openId;
    private String accessToken;
    private String menuTag;
    private NetCallback callback;


    /**
     * A null callback means the parsed response is simply discarded.
     */
    @Override
    protected void handleJsonResult(int resultCode, JsonWrapper jsonWrapper) {
        NetResponse ysdkResp = new IconStaticInfoResponse();
        ysdkResp.setJsonResult(resultCode, jsonWrapper);
        if (null != this.callback) {
            callback.onResponse(ysdkResp);
        }
    }

    /**
     * Non-JSON or error results still produce an IconStaticInfoResponse, carrying the error code
     * and message instead of parsed config.
     */
    @Override
    protected void handleStringResult(int errorCode, String msg) {
        NetResponse ysdkResp = new IconStaticInfoResponse();
        ysdkResp.setStringResult(errorCode, msg);
        if (null != this.callback) {
            callback.onResponse(ysdkResp);
        }
    }

    public IconMenuRequest(ePlatform platform, String openId, String accessToken, String menuTag, NetCallback callback) {
        super("/icon/myapp_game_assist_menu");
        this.platform = platform;
        this.openId = openId;
        this.accessToken = accessToken;
        this.menuTag = menuTag;
        this.callback = callback;
    }

    @Override
    protected String buildUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append("cmd").append("=").append("get_menu");
        // Package name, access token and menu tag are URL-encoded; icon version, open app id and
        // platform value are appended without encoding.
        sb.append("&").append("pkg_name").append("=").append(UrlUtil.encode(FrameworkEnv.getInstance().getAppContext().getPackageName()));
        sb.append("&").append("access_token").append("=").append(UrlUtil.encode(this.accessToken));
        sb.append("&").append("icon_version").append("=").append(IconManager.getInstance().getIconVersion());
        sb.append("&").append("menu_tag").append("=").append(UrlUtil.encode(menuTag));
        sb.append("&").append("openappid").append("=").append(FrameworkEnv.getInstance().getOpenAppId());
        sb.append("&").append("pf").append("=").append(this.platform.val());

        // If the common parameters cannot be built, an empty string is returned instead of a
        // partial URL.
        try {
            sb.append(getCommonParams(this.platform, openId));
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.warn("YSDK_DOCTOR", "获取URL通用参数异常");
            return "";
        }
        // The common parameters are appended directly after the pf value, with no separator added
        // here.
        return getUrl() + "?" + sb.toString();
    }
}
