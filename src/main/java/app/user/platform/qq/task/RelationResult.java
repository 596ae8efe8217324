/*
 * The set methods let the base class fill ret, flag and msg, then copy flag into errorCode.
 * handleResponse turns a successful JSON reply into a UserInfo and caches it through QqLoginStore.
 */
package app.user.platform.qq.task;

import app.user.platform.qq.store.QqLoginStore;
import app.zennorio.UserInfo;
import base.common.util.JsonWrapper;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.net.NetRequest;
import com.tencent.ysdk.shell.framework.net.NetResponse;

/**
 * The backend's answer to a QQ profile query. A profile that came back is cached for the times
 * the backend cannot answer.
 */
public class RelationResult extends NetResponse {
    public int errorCode;
    public UserInfo userInfo;

    @Override
    public void setJsonResult(int ret, JsonWrapper json) {
        super.setJsonResult(ret, json);
        // For JSON replies, errorCode is flag unchanged.
        errorCode = flag;
    }

    @Override
    public void setStringResult(int ret, String msg) {
        super.setStringResult(ret, msg);
        // A flag equal to NetRequest.ERROR_NETWORK becomes TokenCheckResult.NETWORK_ERROR (-65).
        // Any other flag passes through unchanged.
        errorCode = flag == NetRequest.ERROR_NETWORK ? TokenCheckResult.NETWORK_ERROR : flag;
    }

    @Override
    public void handleResponse(JsonWrapper json) {
        // When ret is non-zero or there is no openid, userInfo stays null and nothing is cached.
        if (ret != 0 || !json.has("openid")) {
            return;
        }
        UserInfo info = new UserInfo();
        info.openId = json.optString("openid");
        info.nickName = json.optString("nickname");
        info.gender = json.optString("gender");
        info.province = json.optString("province");
        info.city = json.optString("city");
        info.country = json.optString("country");
        // The avatar goes through setAvatarUrl with the QQ platform rather than into a plain
        // field.
        info.setAvatarUrl(ePlatform.QQ, json.optString("picture"));
        userInfo = info;
        // Stored under the openid, so QqLoginStore.loadUserInfo can return this profile later.
        QqLoginStore.saveUserInfo(info);
    }

    @Override
    public String toString() {
        return super.toString() + ",errorCode:" + errorCode + ",userInfo:" + userInfo;
    }
}
