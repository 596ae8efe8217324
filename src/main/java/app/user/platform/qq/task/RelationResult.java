package app.user.platform.qq.task;

import app.user.platform.qq.store.QqLoginStore;
import app.zennorio.UserInfo;
import base.common.util.JsonWrapper;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.k.f_2;
import com.tencent.ysdk.shell.framework.k.g;

/**
 * The backend's answer to a QQ profile query. A profile that came back is cached for the times
 * the backend cannot answer.
 */
public class RelationResult extends g {
    public int ret = -1;
    public int errorCode;
    public UserInfo userInfo;

    @Override
    public void a(int ret, JsonWrapper json) {
        super.a(ret, json);
        this.ret = a_5;
        errorCode = b_4;
    }

    @Override
    public void a(int ret, String msg) {
        super.a(ret, msg);
        this.ret = a_5;
        errorCode = b_4 == f_2.ERROR_NETWORK ? TokenCheckResult.NETWORK_ERROR : b_4;
    }

    @Override
    public void b(JsonWrapper json) {
        if (a_5 != 0 || !json.has("openid")) {
            return;
        }
        UserInfo info = new UserInfo();
        info.openId = json.optString("openid");
        info.nickName = json.optString("nickname");
        info.gender = json.optString("gender");
        info.province = json.optString("province");
        info.city = json.optString("city");
        info.country = json.optString("country");
        info.setAvatarUrl(ePlatform.QQ, json.optString("picture"));
        userInfo = info;
        QqLoginStore.saveUserInfo(info);
    }

    @Override
    public String toString() {
        return super.toString() + ",errorCode:" + errorCode + ",userInfo:" + userInfo;
    }
}
