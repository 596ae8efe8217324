/*
 * Adds a base avatar URL to PersonInfo and fills the small, middle and large picture URLs in a way
 * that depends on the platform. WX URLs get their size suffix replaced. QQ URLs are either rebuilt
 * from a size suffix or parsed as a JSON of three URLs. Any other platform only logs. The url must
 * be non-null for WX and QQ, since endsWith is called on it.
 */
package app.zennorio;

import base.common.log.Logger2;
import base.common.util.JsonWrapper;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.PersonInfo;

import org.json.JSONException;

/**
 * 屏蔽QQ和微信用户信息的差异
 */
public class UserInfo extends PersonInfo {
    public String baseAvatarUrl = "";

    /**
     * url 以 /30、/50、/100 结尾时按头像地址处理，否则把 baseUrl 当作头像 json 解析
     */
    private void applyQqAvatar(String baseUrl, String url) {
        if (url.endsWith("/30") || url.endsWith("/50") || url.endsWith("/100")) {
            // For example, ".../a/100" sets the base to ".../a", and small, middle and large to
            // ".../a/30", ".../a/50" and ".../a/100".
            baseAvatarUrl = url.substring(0, url.lastIndexOf("/"));
            pictureSmall = baseAvatarUrl + "/30";
            pictureMiddle = baseAvatarUrl + "/50";
            pictureLarge = baseAvatarUrl + "/100";
        } else {
            try {
                // In this branch baseAvatarUrl is left unchanged. A JSON parse error is logged and
                // leaves any pictures not yet set unchanged.
                JsonWrapper avatarJson = new JsonWrapper(baseUrl);
                pictureSmall = avatarJson.getString("small_url");
                pictureMiddle = avatarJson.getString("middle_url");
                pictureLarge = avatarJson.getString("big_url");
            } catch (JSONException e) {
                Logger2.info("YSDK_USER_PERSON", "bad avatar json string");
            }
        }
    }

    /**
     * 去掉已知的尺寸后缀，再拼出各尺寸的头像地址
     */
    private void applyWxAvatar(String url) {
        if (url.endsWith("/0") || url.endsWith("/46") || url.endsWith("/96") || url.endsWith("/132") || url.endsWith("/64")) {
            // For example, ".../a/0" becomes ".../a", then gets "/46", "/96" and "/132". A URL
            // with no known suffix is used whole as the base.
            url = url.substring(0, url.lastIndexOf("/"));
        }
        baseAvatarUrl = url;
        pictureSmall = url + "/46";
        pictureMiddle = url + "/96";
        pictureLarge = url + "/132";
    }


    public void setAvatarUrl(ePlatform platform, String url) {
        if (ePlatform.WX == platform) {
            applyWxAvatar(url);
        } else if (ePlatform.QQ == platform) {
            // The same string is passed as both arguments, so the JSON fallback parses the URL
            // itself.
            applyQqAvatar(url, url);
        } else {
            // For any other platform nothing is set; only the platform name is logged.
            Logger2.info("YSDK_USER_PERSON", "bad platform:" + platform.platformStr());
        }
    }

    @Override
    public String toString() {
        String content = "";
        content += "pictureURL: " + baseAvatarUrl + "\n";
        // Appends the base avatar URL line after PersonInfo's own text.
        return super.toString() + content;
    }

}
