/*
 * Parses the WeChat profile reply into a UserInfo and saves it through UserInfoStore. The profile
 * is parsed only when the base fields give ret 0; any other ret just logs the raw JSON at debug
 * level. toString prefixes the base class's text to the profile's.
 */
package app.login.wxrequest;

import app.zennorio.UserInfo;
import app.login.wxuser.UserInfoStore;

import base.common.log.Logger2;
import base.common.util.JsonWrapper;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.net.NetResponse;

import org.json.JSONException;

public class WxUserInfoResponse extends NetResponse {
    // 用户信息
    public UserInfo userInfo = new UserInfo();

    /**
     * nickname, openid, sex, picture, province and city are required. If one is missing,
     * JSONException is thrown and caught, and the profile is never saved.
     */
    private void parseUserInfo(JsonWrapper json) {
        Logger2.debug("YSDK_USER_WX", "parseWXUserInfoResponse");
        try {
            userInfo.nickName = json.getString("nickname");
            userInfo.openId = json.getString("openid");
            String sex = json.getString("sex");
            // Only "2" maps to female; "1", "0" or any other value is recorded as male.
            if ("2".equals(sex)) {
                userInfo.gender = "女";
            } else {
                userInfo.gender = "男";
            }
            String imgUrl = json.getString("picture");

            userInfo.setAvatarUrl(ePlatform.WX, imgUrl);

            // unionid is optional; when it is present it becomes userId, and otherwise userId
            // keeps its UserInfo default.
            if (json.has("unionid"))
                userInfo.userId = json.getString("unionid");
            userInfo.province = json.getString("province");
            userInfo.city = json.getString("city");
            // country is reset to empty first, so an absent key never leaves an earlier value in
            // place.
            userInfo.country = "";
            if (json.has("country"))
                userInfo.country = json.getString("country");
            Logger2.info("YSDK_USER_WX", userInfo.toString());
            UserInfoStore.save(userInfo);
        } catch (JSONException e) {
            Logger2.error("YSDK_USER_WX", "JSONException : " + json.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void handleResponse(JsonWrapper json) {
        // The base parse fills ret, and ret decides whether the profile is read at all.
        super.parseBaseFields(json);
        if (ret == 0) {
            parseUserInfo(json);
        } else {
            Logger2.debug("YSDK_USER_WX", json.toString());
        }
    }

    @Override
    public String toString() {
        String info = "&userInfo=" + userInfo.toString();
        return super.toString() + "WXUserInfoResponse json: " + info;
    }
}
