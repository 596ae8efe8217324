/*
 * Parses the ad reply. handleResponse reads the base fields, stops when ret is nonzero, and
 * otherwise lets parseInfo copy the four known keys of the "data" object into a new AdInfo. That
 * AdInfo is stored in the public info field. Keys that are absent leave AdInfo defaults, and any
 * exception during parsing is printed and swallowed, so info may be left partly filled.
 */
package ad.info;

import android.text.TextUtils;

import base.common.log.Logger2;
import base.common.util.JsonWrapper;

import com.tencent.ysdk.shell.framework.net.NetResponse;

import org.json.JSONObject;

public class AdInfoResponse extends NetResponse {


    /**
     * Stays null when ret is nonzero or the reply has no "data" key.
     */
    public AdInfo  info ;

    public AdInfoResponse() {
    }

    private void parseInfo(JsonWrapper json) {
        try {
            if (json.has("data")) {
                // info is created before the emptiness check, so an empty or null "data" still
                // leaves a non-null AdInfo with default fields.
                info = new AdInfo();
                String data = "";

                // Only an object value for "data" is turned into text; a null result is treated
                // the same as empty data.
                JSONObject obj = json.optJSONObject("data");
                if (obj == null) {
                    data = "";
                } else {
                    data = obj.toString();
                }

                // data为空时只打印日志
                if (TextUtils.isEmpty(data) || "null".equals(data)) {
                    Logger2.debug("YSDK_RSP", json.toString());
                    return;
                }

                // The data object is reparsed from its string form so that the JsonWrapper getters
                // can read its fields.
                JsonWrapper dataJson = new JsonWrapper(data);

                if (dataJson.has("pic_url")) {
                    info.setPicUrl(dataJson.getString("pic_url"));
                }

                if (dataJson.has("action")) {
                    info.setAction(dataJson.getString("action"));
                }

                if (dataJson.has("start_time")) {
                    info.setStartTime(dataJson.getLong("start_time"));
                }

                if (dataJson.has("end_time")) {
                    info.setEndTime(dataJson.getLong("end_time"));
                }

            } else {
                Logger2.debug("YSDK_RSP", json.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleResponse(JsonWrapper json) {

        // ret is an inherited field read right after this call, so the base fields are parsed
        // before the error check.
        super.parseBaseFields(json);

        // 出错
        if (this.ret != 0) {
            Logger2.debug("YSDK_RSP", json.toString());
            return;
        }
        // 解析数据
        parseInfo(json);
    }


}
