/*
 * Holds the guid, device id, openid and extra data that the debug dialog shows, parsed from a JSON
 * string. Every field defaults to an empty string.
 */
package app.cg.login.init;

import android.text.TextUtils;

import base.common.log.Logger2;

import org.json.JSONObject;

public class CgDebugInfo {
    /**
     * Shared result for empty input and for the literal "none"; all of its fields are empty
     * strings.
     */
    private static final CgDebugInfo EMPTY = new CgDebugInfo();
    private String guid = "";
    private String deviceId = "";
    private String extraData = "";
    private String openId = "";

    private CgDebugInfo() {

    }

    public static CgDebugInfo parseCgDebugInfo(String jsonString) {
        if (TextUtils.isEmpty(jsonString) || "none".equals(jsonString)) {
            return EMPTY;
        }

        CgDebugInfo debugInfo = new CgDebugInfo();
        try {
            JSONObject json = new JSONObject(jsonString);
            // optString yields an empty string for a missing key. Note that the openid key is all
            // lowercase.
            debugInfo.guid = json.optString("guid");
            debugInfo.openId = json.optString("openid");
            debugInfo.deviceId = json.optString("deviceId");
            debugInfo.extraData = json.optString("extraData");
        } catch (Exception e) {
            Logger2.error("YSDK_CG_LOGIN", "parseCGDebugInfo fail." + e.getMessage());
        }
        return debugInfo;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getExtraData() {
        return extraData;
    }

    public String getGuid() {
        return guid;
    }

    public String getOpenId() {
        return openId;
    }
}
