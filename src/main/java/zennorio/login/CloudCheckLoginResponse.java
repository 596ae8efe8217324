package zennorio.login;

import base.common.log.Logger2;
import base.common.util.JsonWrapper;

import com.tencent.ysdk.shell.framework.k.g;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudCheckLoginResponse extends g {
    public int dataRet;
    public String dataErrMsg;
    public JSONObject dataJson;
    public String pf;
    public String pfKey;

    @Override
    public void b(JsonWrapper json) {
        Logger2.info(
                "YSDK_FREE_LOGIN",
                "parseJson:" + (json != null ? json.toString() : ""));

        if (json != null) {
            try {
                a_5 = json.getInt("code");
                c = json.optString("errmsg");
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
                + dataJson + ", ret=" + a_5 + ", flag=" + b_4
                + ", msg='" + c + "\'" + '}';
    }
}
