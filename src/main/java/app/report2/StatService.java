/*
 * Contract that the stat module implements for StatFacade: event recording, event reporting with
 * outcome and timing, and an IMEI lookup, plus numeric error codes.
 */
package app.report2;

import java.util.Map;

public interface StatService {
    boolean recordEvent(String eventName, Map params, boolean isRealTime);

    String getImei();

    boolean reportEvent(String eventCode, boolean isSuccess, long costTime, long eventTime, Map params, Map paramInfo, boolean isRealTime);

    enum ErrorCode {
        PULL_CONFIG_RESPONSE_NULL(1001), // 拉取上报配置，服务端返回空数据
        MSGBOX_RESPONSE_NULL(1002), // 消息弹框，服务端返回空数据
        ICON_CONFIG_RESPONSE_NULL(1003), // icon配置，服务端返回空数据
        ;

        int code;

        private ErrorCode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
