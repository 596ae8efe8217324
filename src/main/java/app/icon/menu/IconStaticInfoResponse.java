/*
 * Parses the floating toolbar configuration reply into public fields and getters. handleResponse
 * reads the base fields and, only when ret is 0, descends into data.static; parseStaticInfo fills
 * the styling fields and menu items only when icon_can_be_showed is positive and menu_list is
 * present. Each level catches its own exceptions, so a malformed reply leaves fields at their
 * defaults or partly filled rather than throwing. Menu items lacking an id, title, jump URL or
 * picture URL, or marked not to show, are dropped.
 */
package app.icon.menu;

import android.text.TextUtils;

import base.common.log.Logger2;
import base.common.util.JsonWrapper;
import app.menu.icon.MenuItem;

import com.tencent.ysdk.shell.framework.net.NetResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取悬浮工具栏配置信息结果类
 */
public class IconStaticInfoResponse extends NetResponse {

    //悬浮窗消息地址
    public String menuMsgUrl = "";

    //应用宝图标地址
    public String yybPicUrl = "";

    // 菜单项 List
    public List<MenuItem> menuList = new ArrayList<>();
    //是否预加载h5
    private int menuIsPreload = 0;

    //Buff 等级图标链接
    private String buffLevelPicUrl  = "";
    //悬浮窗背景颜色
    private String backgroundColor = "";
    //悬浮窗背景图片地址
    private String backgroundPicUrl = "";

    // 悬浮窗大小的高
    private int iconSizeHeight = 0;
    // 悬浮窗大小的宽
    private int iconSizeWidth = 0;
    //图标图片来源
    private int iconPicSource = 0;
    //悬浮窗主题色
    private int menuDarkMode = 1;

    public int sortIndex = 0;

    public boolean loaded = false;

    //用于标识悬浮工具栏是否可以显示
    public boolean iconCanBeShowed = false;

    /**
     * Every field besides iconCanBeShowed keeps its initial value unless both gates pass.
     * menu_is_dark_mode passes 1 as its explicit fallback, matching the field's initial value of
     * 1.
     */
    private void parseStaticInfo(JSONObject staticData) {
        try {
            JsonWrapper jsonWrapper = new JsonWrapper(staticData);
            if (jsonWrapper.has("icon_can_be_showed")) {
                // Any positive value enables the icon; zero or a negative value keeps it hidden
                // and skips the rest of the parse.
                iconCanBeShowed = jsonWrapper.getInt("icon_can_be_showed") > 0;
            }
            if (iconCanBeShowed) {
                if (jsonWrapper.has("menu_list")) {
                    if (jsonWrapper.has("menu_tag")) {
                        String menuTag = jsonWrapper.getString("menu_tag");
                    }
                    if (jsonWrapper.has("menu_msg_url")) {
                        menuMsgUrl = jsonWrapper.getString("menu_msg_url");
                    }
                    if (jsonWrapper.has("yyb_pic_url")) {
                        yybPicUrl = jsonWrapper.getString("yyb_pic_url");
                    }
                    menuIsPreload = jsonWrapper.optInt("menu_is_preload");
                    buffLevelPicUrl = jsonWrapper.optString("menu_buff_level_pic_url");
                    backgroundColor = jsonWrapper.optString("menu_background_color");
                    backgroundPicUrl = jsonWrapper.optString("menu_background_pic_url");
                    iconSizeHeight = jsonWrapper.optInt("icon_size_height");
                    iconSizeWidth = jsonWrapper.optInt("icon_size_width");
                    iconPicSource = jsonWrapper.optInt("icon_pic_source");
                    menuDarkMode = jsonWrapper.optInt("menu_is_dark_mode", 1);

                    // An exception anywhere in this loop stops parsing of later items, but items
                    // already added stay in menuList, since the whole loop sits inside the outer
                    // try.
                    JSONArray menuArray = jsonWrapper.optJSONArray("menu_list");
                    for (int index = 0; index < menuArray.length(); index++) {
                        JSONObject itemData = menuArray.getJSONObject(index);
                        if (itemData != null) {
                            MenuItem item = new MenuItem(itemData);
                            // An item is kept only if all four strings are non-empty and isShowMe
                            // is true.
                            if (TextUtils.isEmpty(item.getUniqId())
                                    || TextUtils.isEmpty(item.getTitle())
                                    || TextUtils.isEmpty(item.getJumpUrl())
                                    || TextUtils.isEmpty(item.getPicUrl())
                                    || !item.isShowMe()) {
                                Logger2.debug("item info is null or not set to not show:" + item.toString());
                            } else {
                                menuList.add(item);
                            }
                        }
                    }
                }
            } else {
                Logger2.debug("iconCanBeShowed is false");
            }
        } catch (Exception e) {
            Logger2.error("parseResponseStaticInfo exception");
            e.printStackTrace();
        }
    }

    /**
     * Without a data object the raw reply is logged; with data but no static section nothing
     * further is parsed and all config fields keep their defaults.
     */
    private void parseResponseData(JsonWrapper jsonWrapper) {
        try {
            if (jsonWrapper.has("data")) {
                JSONObject response = jsonWrapper.getJSONObject("data");
                JsonWrapper dataWrapper = new JsonWrapper(response);
                if (dataWrapper.has("static")) {
                    JSONObject staticData = dataWrapper.optJSONObject("static");
                    parseStaticInfo(staticData);
                }
            } else {
                Logger2.trace("YSDK ICON", jsonWrapper.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Base fields are parsed before ret is checked; a nonzero ret only logs the raw reply, so
     * menuList stays empty and iconCanBeShowed stays false.
     */
    @Override
    public void handleResponse(JsonWrapper jsonWrapper) {
        super.parseBaseFields(jsonWrapper);
        if (ret == 0) {
            parseResponseData(jsonWrapper);
        } else {
            Logger2.trace("YSDK ICON", jsonWrapper.toString());
        }
    }

    public int getIconPicSource() {
        return iconPicSource;
    }

    public int getIconSizeHeight() {
        return iconSizeHeight;
    }

    public int getIconSizeWidth() {
        return iconSizeWidth;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getBackgroundPicUrl() {
        return backgroundPicUrl;
    }

    public String getBuffLevelPicUrl() {
        return buffLevelPicUrl;
    }

    public int getMenuDarkMode() {
        return menuDarkMode;
    }

    public int getMenuPreload() {
        return menuIsPreload;
    }
}
