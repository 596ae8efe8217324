package zennorio.login;

import com.tencent.ysdk.shell.framework.d_2;

public class UrlBuilder {

    public static String buildUrl(String cmdName) {
        final String sca_url = "http://test-server.example/cmd/%s?";
        final String release_url = "https://api-server.example/cmd/%s?";
        // 根据环境选择服务地址
        String fmtUrl = d_2.m().y() ? sca_url : release_url;
        return String.format(fmtUrl, cmdName);
    }
}
