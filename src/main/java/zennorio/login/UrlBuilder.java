/*
 * Formats a server command URL from the base in ConfigStore key YSDK_SERVER_URL, e.g.
 * "QQCodeLogin" becomes "<base>/cmd/QQCodeLogin?".
 */
package zennorio.login;

import com.tencent.ysdk.shell.framework.FrameworkEnv;
import com.tencent.ysdk.shell.framework.config.ConfigStore;

public class UrlBuilder {

    public static String buildUrl(String cmdName) {
        final String sca_url = ConfigStore.getString("YSDK_SERVER_URL", "http://test-server.example") + "/cmd/%s?";
        final String release_url = ConfigStore.getString("YSDK_SERVER_URL", "https://api-server.example") + "/cmd/%s?";
        // 根据环境选择服务地址
        String fmtUrl = FrameworkEnv.getInstance().isTestEnv() ? sca_url : release_url;
        return String.format(fmtUrl, cmdName);
    }
}
