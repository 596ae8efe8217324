/*
 * Carries the login data that the cloud side hands to the game: host app and user, cloud user id
 * and token, pay token, offer id, login channel and mode, and decoded extra data. Instances are
 * built only through CgInfoBuilder, which fills one CgInfo in place and marks it valid in build.
 * getDefault returns a shared instance whose valid flag stays false, and isInfoValid checks for
 * both null and that flag. The platform is not set on its own; it is derived from the login
 * channel. Setting the extra data also fills cgExtra and yybInfo from the decoded JSON.
 */
package app.cg.login.init;

import android.text.TextUtils;

import app.common.codec.Decoder;
import base.common.log.Logger2;

import com.tencent.ysdk.framework.common.ePlatform;

import org.json.JSONObject;

public class CgInfo {

    /**
     * valid is false here and the host fields are null, so isInfoValid rejects it.
     */
    private static final CgInfo EMPTY = new CgInfo();
    /**
     * Stays 6 unless setLoginMode runs. CgInfoParser always calls it, using 1 when the JSON has no
     * loginMode.
     */
    private int loginMode = 6;
    /**
     * The host fields and source have no initializer, so they stay null unless their setters run.
     */
    private String hostAppid;
    private String hostUserId;
    private String hostUserToken;
    private String source;
    private String offerId = "";
    private String payToken = "";
    private int hostUserType;
    private String cloudUserId = "";
    private String cloudUserToken = "";
    private String data = "";
    private String cgExtra = "";
    /**
     * Replaced only when setExtraData gets a value other than empty or "none".
     */
    private YybInfo yybInfo = YybInfo.EMPTY;
    private int loginChannel;
    /**
     * Set only by build, so only built instances report valid.
     */
    private boolean valid;
    private ePlatform platform = ePlatform.None;
    private String proxyCode ="";

    private String refreshToken = "";

    public static CgInfo getDefault() {
        return EMPTY;
    }

    public static boolean isInfoValid(CgInfo cgInfo) {
        return cgInfo != null && cgInfo.isValid();
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getSource() {
        return source;
    }

    public YybInfo getYybInfo() {
        // Never returns null; a null field falls back to YybInfo.EMPTY.
        return yybInfo == null ? YybInfo.EMPTY : yybInfo;
    }

    public boolean isValid() {
        return valid;
    }

    public String getCloudUserId() {
        return cloudUserId;
    }

    public String getCloudUserToken() {
        return cloudUserToken;
    }

    public String getHostAppid() {
        return hostAppid;
    }

    public String getHostUserId() {
        return hostUserId;
    }

    public int getLoginMode() {
        return loginMode;
    }

    public String getOfferId() {
        return offerId;
    }

    @Override
    public String toString() {
        return "CGInfo{" +
                "source='" + source + '\'' +
                ", hostAppid='" + hostAppid + '\'' +
                ", hostUserId='" + hostUserId + '\'' +
                ", hostUserToken='" + hostUserToken + '\'' +
                ", loginMode=" + loginMode +
                ", offerId='" + offerId + '\'' +
                ", payToken='" + payToken + '\'' +
                ", hostUserType=" + hostUserType +
                ", cloudUserId='" + cloudUserId + '\'' +
                ", cloudUserToken='" + cloudUserToken + '\'' +
                ", data='" + data + '\'' +
                ", cgExtra='" + cgExtra + '\'' +
                ", yybInfo=" + yybInfo +
                ", loginChannel=" + loginChannel +
                ", isValid=" + valid +
                ", platform=" + platform +
                ", proxyCode='" + proxyCode + '\'' +
                ", refreshToken='" + refreshToken + '\'' +
                '}';
    }

    public String getPayToken() {
        return payToken;
    }

    public ePlatform getPlatform() {
        return platform;
    }

    public String getProxyCode() {
        return proxyCode;
    }

    /**
     * Every setter writes into the same CgInfo that build later returns. Calling a setter after
     * build therefore changes the already-returned object, and a second build returns that same
     * instance.
     */
    public static class CgInfoBuilder {
        private CgInfo info;

        public CgInfoBuilder() {
            info = new CgInfo();
        }

        public CgInfoBuilder setHostUserType(int hostUserType) {
            info.hostUserType = hostUserType;
            return this;
        }

        public CgInfoBuilder setCloudUserId(String cloudUserId) {
            info.cloudUserId = cloudUserId;
            return this;
        }

        /**
         * Marks the object valid no matter which setters ran, so a builder with no setters still
         * yields a valid info with empty cloud fields.
         */
        public CgInfo build() {
            info.valid = true;
            return info;
        }

        public CgInfoBuilder setLoginChannel(int loginChannel) {
            info.loginChannel = loginChannel;
            // The platform follows the channel. For example, channel 1 gives WX, and 7 gives None.
            info.platform = platformFromChannel(loginChannel);
            return this;
        }

        public CgInfoBuilder setCloudUserToken(String cloudUserToken) {
            info.cloudUserToken = cloudUserToken;
            return this;
        }

        public CgInfoBuilder setLoginMode(int loginMode){
            info.loginMode = loginMode;
            return this;
         }

        public CgInfoBuilder setExtraData(String extraData) {
            // Empty input or "none" clears data but leaves cgExtra and yybInfo at their defaults.
            if (TextUtils.isEmpty(extraData) || "none".equals(extraData)) {
                info.data = "";
            } else {
                // 先解码外层包装
                info.data = Decoder.decode(extraData);
                // Never null: empty or invalid decoded text yields an empty JSONObject, so the
                // next two calls still run.
                JSONObject jsonObject = parseJson(info.data);
                // Missing or empty others_extra becomes the string "none".
                info.cgExtra = parseOthersExtra(jsonObject);
                info.yybInfo = YybInfo.parse(jsonObject);

            }
            return this;
        }

        public CgInfoBuilder setHostAppid(String hostAppid) {
            info.hostAppid = hostAppid;
            return this;
        }

        public CgInfoBuilder setHostUserId(String hostUserId) {
            info.hostUserId = hostUserId;
            return this;
        }

        public CgInfoBuilder setHostUserToken(String hostUserToken) {
            info.hostUserToken = hostUserToken;
            return this;
        }

        public CgInfoBuilder setOfferId(String offerId) {
            info.offerId = offerId;
            return this;
        }

        public CgInfoBuilder setPayToken(String payToken){
            info.payToken = payToken;
            return this;
         }


        /**
         * Returns an empty object for empty text and for text that is not valid JSON, logging the
         * parse error in the second case.
         */
        private JSONObject parseJson(String parseData) {
            if (TextUtils.isEmpty(parseData)) {
                return new JSONObject();
            }
            try {
                return new JSONObject(parseData);
            } catch (Exception e) {
                Logger2.error("YSDK", e.getMessage());
            }
            return new JSONObject();
        }

        private String parseOthersExtra(JSONObject obj) {
            String othersExtra = obj.optString("others_extra");
            return TextUtils.isEmpty(othersExtra) ? "none" : othersExtra;
        }

        /**
         * Channel 0 maps to QQ and 1 to WX; every other value maps to None.
         */
        private ePlatform platformFromChannel(int channel) {
            switch (channel) {
                case 0:
                    return ePlatform.QQ;
                case 1:
                    return ePlatform.WX;
                default:
                    return ePlatform.None;
            }
        }

        public CgInfoBuilder setSource(String source) {
            info.source = source;
            return this;
        }

        public CgInfoBuilder setProxyCode(String proxyCode) {
            info.proxyCode = proxyCode;
            return this;
        }
    }
}
