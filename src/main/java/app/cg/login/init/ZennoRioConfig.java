/*
 * Holds the cloud init settings: guid, whether to load okhttp dynamically, and login mode, parsed
 * from JSON. Empty input and parse failures both return the shared EMPTY instance, and isEnabled
 * tells parsed configs apart from it by identity. The public constructor lets callers build an
 * enabled config directly.
 */
package app.cg.login.init;

import android.text.TextUtils;

import base.common.log.Logger2;

import org.json.JSONObject;

public class ZennoRioConfig {
    /**
     * Identity with this instance is what isEnabled checks, so a parsed config with the same
     * values still counts as enabled.
     */
    public static final ZennoRioConfig EMPTY = new ZennoRioConfig();
    private String guid = "";
    private boolean dynamicLoadOkhttp = false;
    /**
     * EMPTY keeps 6, but a parsed config with no loginMode key gets 0 from optInt.
     */
    private int loginMode = 6;

    private ZennoRioConfig() {

    }

    public ZennoRioConfig(boolean dynamicLoadOkhttp, String guid, int loginMode) {
        this.dynamicLoadOkhttp = dynamicLoadOkhttp;
        this.guid = guid;
        this.loginMode = loginMode;
    }

    public static ZennoRioConfig parseCgInitInfo(String info) {
        if (TextUtils.isEmpty(info)) {
            return EMPTY;
        }

        ZennoRioConfig zennoRioConfig = new ZennoRioConfig();
        try {
            JSONObject obj = new JSONObject(info);
            zennoRioConfig.guid = obj.optString("guid");
            // Any non-zero value turns it on, for example 2. A missing key reads as 0, which means
            // off.
            zennoRioConfig.dynamicLoadOkhttp = obj.optInt("isDynamicLoadOkhttp") == 0 ? false : true;
            zennoRioConfig.loginMode = obj.optInt("loginMode");
        } catch (Exception e) {
            Logger2.error("YSDK_CG_LOGIN", "createInitInfo fail." + e.getMessage());
            // Unlike CgDebugInfo, a parse error discards any partly read fields and returns the
            // disabled default.
            return EMPTY;
        }
        return zennoRioConfig;
    }

    public String getGuid() {
        return guid;
    }

    public int getLoginMode() {
        return loginMode;
    }

    /**
     * True for a config the cloud init info gave, false for the shared default.
     */
    public boolean isEnabled() {
        return this != EMPTY;
    }

    public boolean isDynamicLoadOkhttp() {
        return dynamicLoadOkhttp;
    }

    @Override
    public String toString() {
        return "CGInitInfo{" +
                "guid='" + guid + '\'' +
                ", dynamicLoadOkhttp=" + dynamicLoadOkhttp +
                ", loginMode=" + loginMode +
                '}';
    }
}
