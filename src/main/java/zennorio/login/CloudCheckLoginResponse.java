/*
 * Parses the reply to the cloud login check: the top-level code and errmsg go into ret and msg,
 * and the data object supplies its own ret, errmsg, pf and pfKey.
 */
package zennorio.login;

import base.common.log.Logger2;
import base.common.util.JsonWrapper;

import com.tencent.ysdk.shell.framework.net.NetResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudCheckLoginResponse extends NetResponse {
    public int dataRet;
    public String dataErrMsg;
    public JSONObject dataJson;
    public String pf;
    public String pfKey;

    @Override
    public void handleResponse(JsonWrapper json) {
        Logger2.info(
                "YSDK_FREE_LOGIN",
                "parseJson:" + (json != null ? json.toString() : ""));

        if (json != null) {
            try {
                // getInt, getJSONObject and getString throw when a key is missing; fields read
                // before the failing key keep their values, and the rest stay at their defaults.
                ret = json.getInt("code");
                msg = json.optString("errmsg");
                dataJson = json.getJSONObject("data");
                dataRet = dataJson.getInt("ret");
                dataErrMsg = dataJson.getString("errmsg");
                pf = dataJson.getString("pf");
                pfKey = dataJson.getString("pfKey");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String toString() {
        return "ZennoRioPritedorResponse{" + "dataRet=" + dataRet
                + ", dataErrMsg='" + dataErrMsg + '\'' + ", mDataJson="
                + dataJson + ", ret=" + ret + ", flag=" + flag
                + ", msg='" + msg + "\'" + '}';
    }
}
