package app.browser.icon;

import com.tencent.ysdk.shell.framework.web.browser.WebBrowser;

import java.util.HashMap;
import java.util.Map;

/**
 * The in-app browsers by name; the forum browser (the share panel's forum channel) is one of them.
 */
public final class BrowserRegistry {
    private static final BrowserRegistry INSTANCE = new BrowserRegistry();
    /**
     * Written only in the constructor; reads go through the synchronized getter.
     */
    private final Map<String, WebBrowser> browsers = new HashMap<String, WebBrowser>();

    private BrowserRegistry() {
        browsers.put(WebBrowser.BBS, new WebBrowser(WebBrowser.BBS_PATH));
    }

    public static BrowserRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized WebBrowser getBrowser(String name) {
        // An unknown name gives null.
        return browsers.get(name);
    }
}
