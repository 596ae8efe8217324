/*
 * Menu entry model parsed from a JSON object: URLs for plain, click, dark and light pictures, a
 * title, an id, a jump URL and red-dot settings. updateView styles an IconItemView for the
 * selected state and dark mode, using a cached bitmap when there is one. Otherwise it picks a URL
 * and downloads it on TaskExecutor, caching the result and setting it on the image through post.
 * SimpleMenuItem reduces a list of items to a JSON summary of titles and picture sources.
 */
package app.menu.icon;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import base.common.log.Logger2;
import app.sdk.internal.core.common.thread.TaskExecutor;
import app.sdk.internal.core.common.util.res.ResourceLookup;

/**
 * Menu Item
 */
public class MenuItem {

    /**
     * Title and picture source of one item; a null item leaves the empty name and source 0.
     */
    public static class SimpleMenuItem {

        private int tabSource;
        private String iconName = "";

        SimpleMenuItem(MenuItem menuItem) {
            if (menuItem == null) {
                return;
            }

            this.iconName = menuItem.title;
            this.tabSource = menuItem.picUrlSource;
        }

        /**
         * A null or empty list gives an empty string; otherwise one object with a menuItem array,
         * e.g. one item titled Home with source 2 gives
         * {"menuItem":[{"tabSource":2,"iconName":"Home"}]}. A null item gives source 0 and an
         * empty name, and an element that fails to serialise is skipped.
         */
        public static String toJson(List<MenuItem> menuItems) {
            if (menuItems == null || menuItems.isEmpty()) {
                return "";
            }

            JSONArray mlist = new JSONArray();
            for (MenuItem item : menuItems) {
                // Each element is put as a JSONObject with the SimpleMenuItem's two fields.
                SimpleMenuItem simple = new SimpleMenuItem(item);
                try {
                    mlist.put(new JSONObject().put("tabSource", simple.tabSource).put("iconName", simple.iconName));
                } catch (Exception e) {
                }
            }

            JSONObject data = new JSONObject();
            try {
                data.put("menuItem", mlist);
            } catch (Exception e) {
            }

            return data.toString();
        }

        @Override
        public String toString() {
            return "SimpleMenuItem{" +
                    "tabSource=" + tabSource +
                    ", iconName='" + iconName + '\'' +
                    '}';
        }
    }

    /**
     * Empty defaults, so getters return an empty string when a key is absent or the object has no
     * uniq_id.
     */
    private String jumpUrl = "";
    private String picUrl = "";
    private String title = "";
    private String uniqId = "";
    private String clickPicUrl = "";
    private String lightPicUrl = "";
    private String lightClickPicUrl = "";
    private String darkPicUrl = "";
    private String darkClickPicUrl = "";
    /**
     * Both stay null unless red_point has has_red above 0 and a non-empty value for the key.
     */
    private String lastTimestamp;
    private String redPointId;

    /**
     * Set from red_point; false when that object or its key is absent.
     */
    private boolean hasRed = false;
    private boolean showMe = false;
    /**
     * Downloaded bitmaps, written on a worker thread and reused while not recycled.
     */
    private Bitmap plainBitmap = null;
    private Bitmap highlightBitmap = null;

    /**
     * From pic_url_source; optInt gives 0 when the key is absent or not numeric.
     */
    private int picUrlSource = 0;

    /**
     * Without uniq_id every field keeps its default. A parse exception is logged and leaves fields
     * set before it in place.
     */
    public MenuItem(JSONObject data) {
        if (!data.has("uniq_id")) {
            Logger2.error("mUniqId is not exist");
            return;
        }
        try {
            parseFields(data);
        } catch (Exception e) {
            Logger2.exception("MenuItem", e);
        }
    }

    /**
     * Opens the URL, decodes the stream and, on success, caches the bitmap and posts it to the
     * image. A malformed URL, read failure or undecodable data returns without changing the image
     * or cache.
     */
    private void downloadBitmap(final ImageView iconView, final boolean highlight,
            final String picUrl) {
        try {
            URL picURL = new URL(picUrl);
            final Bitmap bitmap;
            try (InputStream in = picURL.openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            }
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }
            // The cache slot follows the highlight flag, not the dark mode, so a dark and a light
            // picture with the same flag share one slot.
            if (highlight) {
                highlightBitmap = bitmap;
            } else {
                plainBitmap = bitmap;
            }
            // post runs the update on the view's UI thread, since this method runs on a
            // TaskExecutor worker.
            iconView.post(new Runnable() {
                @Override
                public void run() {
                    iconView.setImageBitmap(bitmap);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order: cached bitmap for the highlight state, then the dark or light URL, then the default
     * pic_url or click_pic_url. For example, highlighted in light mode with light_click_pic_url
     * empty falls back to clickPicUrl; if that is empty too, nothing loads and the image keeps
     * what it showed.
     */
    private void applyPicture(final ImageView iconView, final boolean highlight,
            final boolean darkMode) {
        Bitmap target = highlight ? highlightBitmap : plainBitmap;

        // 当图片已经下载过，直接加载
        if (target != null && !target.isRecycled()) {
            iconView.setImageBitmap(target);
            return;
        }
        // 图片没下载过，重新下载
        String picUrl;
        // Dark mode uses the dark URLs and light mode the light ones; the highlight flag picks
        // the click variant.
        if (darkMode) {
            picUrl = darkPicUrl;
            if (highlight) {
                picUrl = darkClickPicUrl;
            }
        } else {
            picUrl = lightPicUrl;
            if (highlight) {
                picUrl = lightClickPicUrl;
            }
        }
        if (!TextUtils.isEmpty(picUrl)) {
            loadPictureAsync(iconView, highlight, picUrl);
            return;
        }

        // 加载默认图标UI
        picUrl = highlight ? clickPicUrl : this.picUrl;
        loadPictureAsync(iconView, highlight, picUrl);
    }

    /**
     * Selected tabs get the rounded-corner drawable, others a transparent background.
     */
    private void applyBackground(RelativeLayout tabLayout, boolean isSelected) {
        if (isSelected) {
            tabLayout.setBackgroundResource(ResourceLookup.getDrawableId("com_tencent_ysdk_float_window_shape_corner"));
        } else {
            tabLayout.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Selected text is opaque white. Otherwise the text is white in dark mode and black in light
     * mode, both with alpha 0xA6, which is 166/255, about 65%.
     */
    private void applyTextColor(TextView wordView, boolean isSelected, boolean darkMode) {
        String colorCode;
        if (isSelected) {
            colorCode = "#FFFFFF";
        } else {
            if (darkMode) {
                colorCode = "#A6FFFFFF";
            } else {
                colorCode = "#A6000000";
            }
        }

        wordView.setTextColor(Color.parseColor(colorCode));
    }

    /**
     * optString gives an empty string for a missing key, so absent URLs stay empty; click_pic_url
     * is read only when present. Red-dot fields are read only when red_point is a JSON object.
     */
    private void parseFields(JSONObject data) {
        this.jumpUrl = data.optString("jmp_url");
        this.picUrl = data.optString("pic_url");
        this.title = data.optString("title");
        this.uniqId = data.optString("uniq_id");
        this.darkPicUrl = data.optString("dark_pic_url");
        this.darkClickPicUrl = data.optString("dark_click_pic_url");
        this.lightPicUrl = data.optString("light_pic_url");
        this.lightClickPicUrl = data.optString("light_click_pic_url");
        this.picUrlSource = data.optInt("pic_url_source");

        if (data.has("click_pic_url")) {
            this.clickPicUrl = data.optString("click_pic_url");
        }

        String red = "red_point";
        if (!data.has(red)) {
            return;
        }
        JSONObject item = data.optJSONObject(red);
        if (item == null) {
            return;
        }

        parseRedPoint(item);
    }

    /**
     * Empty URLs are skipped; otherwise the download runs on TaskExecutor, off the caller's
     * thread. Each call starts its own download.
     */
    private void loadPictureAsync(final ImageView iconView, final boolean highlight,
            final String picUrl) {
        if (TextUtils.isEmpty(picUrl)) {
            return;
        }
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                downloadBitmap(iconView, highlight, picUrl);
            }
        });
    }

    /**
     * show_me and has_red are true only for integers above 0, and a value optInt cannot read as a
     * number counts as 0. id and last_ts are read only when has_red is on and kept only if
     * non-empty, e.g. {"has_red":1,"id":"a"} sets redPointId but leaves lastTimestamp null.
     */
    private void parseRedPoint(JSONObject data) {
        String key = "show_me";
        if (data.has(key)) {
            this.showMe = data.optInt(key) > 0;
        }
        key = "has_red";
        if (data.has(key)) {
            this.hasRed = data.optInt(key) > 0;
        }
        if (!hasRed) {
            return;
        }

        key = "id";
        if (data.has(key)) {
            String value = data.optString(key);
            if (!TextUtils.isEmpty(value)) {
                this.redPointId = value;
            }
        }
        key = "last_ts";
        if (data.has(key)) {
            String value = data.optString(key);
            if (!TextUtils.isEmpty(value)) {
                this.lastTimestamp = value;
            }
        }
    }

    public String getRedPointId() {
        return redPointId;
    }

    /**
     * Applies picture, background and text colour for one state; the picture may arrive later from
     * a download.
     */
    public void updateView(IconItemView iconItemView, boolean isSelected, boolean darkMode) {
        applyPicture(iconItemView.iconView, isSelected, darkMode);
        applyBackground(iconItemView.getTabLayout(), isSelected);
        applyTextColor(iconItemView.wordView, isSelected, darkMode);
    }

    /**
     * Changes only the flag; redPointId and lastTimestamp keep their parsed values.
     */
    public void setHasRed(boolean hasRed) {
        this.hasRed = hasRed;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public int getPicUrlSource() {
        return picUrlSource;
    }

    public String getTitle() {
        return title;
    }

    public String getLastTimestamp() {
        return lastTimestamp;
    }

    public String getUniqId() {
        return uniqId;
    }

    public boolean isShowMe() {
        return showMe;
    }

    public boolean isHasRed() {
        return hasRed;
    }

    @Override
    public String toString() {
        // Labels hasRed as isNew and showMe as isShow.
        return "MenuItem{" +
                "mJumpUrl='" + jumpUrl + '\'' +
                ", mPicUrl='" + picUrl + '\'' +
                ", mTitle='" + title + '\'' +
                ", mUniqId='" + uniqId + '\'' +
                ", isNew=" + hasRed +
                ", isShow=" + showMe +
                '}';
    }
}
