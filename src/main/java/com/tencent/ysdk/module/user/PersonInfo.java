/*
 * Plain profile record whose fields all default to "", so readers and toString see null only if a
 * caller assigns one. toString joins all ten fields as name:value pairs separated by commas.
 */
package com.tencent.ysdk.module.user;

/**
 * A user's profile.
 */
public class PersonInfo {
    public String nickName = "";
    public String openId = "";
    public String userId = "";
    public String gender = "";
    public String pictureSmall = "";
    public String pictureMiddle = "";
    public String pictureLarge = "";
    public String province = "";
    public String city = "";
    public String country = "";

    @Override
    public String toString() {
        return "nickName:" + nickName + ",openId:" + openId + ",userId:" + userId + ",gender:" + gender
                + ",pictureSmall:" + pictureSmall + ",pictureMiddle:" + pictureMiddle
                + ",pictureLarge:" + pictureLarge + ",province:" + province + ",city:" + city
                + ",country:" + country;
    }
}
