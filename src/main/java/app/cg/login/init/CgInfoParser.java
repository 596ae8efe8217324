/*
 * Turns the cloud side's login JSON into a CgInfo through CgInfoBuilder, mapping each JSON key to
 * one builder setter. The returned value is never null. Empty input or invalid JSON is logged and
 * yields the shared invalid default.
 */
package app.cg.login.init;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import base.common.log.Logger2;

import org.json.JSONObject;

public class CgInfoParser {
    /**
     * 解析云端提供的登录信息 json，失败时返回默认的无效对象
     */
    public @NonNull
    CgInfo parseCgInfo(String gameInfo) {
        if (!TextUtils.isEmpty(gameInfo)) {
            try {
                JSONObject obj = new JSONObject(gameInfo);
                CgInfo.CgInfoBuilder cgInfoBuilder = new CgInfo.CgInfoBuilder();
                cgInfoBuilder
                        .setSource(gameInfo)
                        .setHostAppid(obj.optString("hostAppid"))
                        .setHostUserId(obj.optString("hostUserID"))
                        .setHostUserToken(obj.optString("hostUserToken"))
                        .setHostUserType(obj.optInt("hostUserType"))
                        .setCloudUserId(obj.optString("cloudUserID"))
                        .setCloudUserToken(obj.optString("cloudToken"))
                        .setExtraData(obj.optString("extraData"))
                        .setPayToken(obj.optString("cloudPayToken"))
                        .setLoginChannel(obj.optInt("loginChannel"))
                        .setOfferId(obj.optString("offerid"))
                        .setProxyCode(obj.optString("cloudProxyCode"))
                ;
                // An absent key gives mode 1, not optInt's 0 or CgInfo's default of 6. A present
                // key that is not a number gives 0.
                if (obj.has("loginMode")) {
                    cgInfoBuilder.setLoginMode(obj.optInt("loginMode"));
                } else {
                    cgInfoBuilder.setLoginMode(1);
                }
                return cgInfoBuilder.build();
            } catch (Exception e) {
                // The input variable is reused to hold the message logged below, so the log never
                // shows the original JSON.
                gameInfo = e.getMessage();
            }
        } else {
            gameInfo = "gameInfo is empty";
        }
        Logger2.info("YSDK_CG_LOGIN", gameInfo);
        return CgInfo.getDefault();
    }
}
