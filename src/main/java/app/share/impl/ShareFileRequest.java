/*
 * Holds the file, name and URL of one share request along with the callback to report to, and
 * registers itself as a listener of a named browser.
 */
package app.share.impl;

import app.browser.icon.BrowserRegistry;

import com.tencent.ysdk.shell.framework.web.browser.WebBrowser;

import java.io.File;

public class ShareFileRequest
{

    private ShareModule.BbsCallback listener;

    private File file;

    private String name;

    private String url;


    public ShareFileRequest(ShareModule.BbsCallback listener)
    {
        this.listener = listener;
    }


    public String getUrl()
    {
        return url;
    }

    /**
     * 保存参数，并注册到对应的浏览器
     */
    public void register(File file, String name, String url, String browserName)
    {
        this.file = file;
        this.name = name;
        this.url = url;

        // An unknown browser name leaves the request unregistered, though its fields are still
        // stored.
        WebBrowser browser = BrowserRegistry.getInstance().getBrowser(browserName);
        if (browser != null)
        {
            browser.addListener(this);
        }
    }


    public ShareModule.BbsCallback getListener()
    {
        return listener;
    }

    public String getName()
    {
        return name;
    }


    public File getFile()
    {
        return file;
    }
}
