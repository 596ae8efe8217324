/*
 * Lets H5 pages start a URL share through the share proxy and get the result back as a JSON
 * response. Each public share method stores the page's callback details and the share fields from
 * the URL query, registers a result listener and calls the matching proxy method. The outcome
 * arrives in onShareResult, which sends one response and clears the callback details. Only one
 * request is tracked at a time.
 */
package app.share.impl;

import android.net.Uri;
import android.text.TextUtils;

import base.common.log.Logger2;
import app.share.api.ShareApiProxy;

import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.ShareRet;
import com.tencent.ysdk.shell.framework.config.ConfigStore;
import com.tencent.ysdk.shell.framework.web.jsbridge.JsBridgeCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于3方H5页面调用SDK分享功能的控制类
 * 3方H5页面发起分享请求通过分享的回调函数返回分享结果
 */
public class ShareJsBridgeManager
{
    /**
     * Read once from YSDK_H5SHARE_SWITCH when the singleton is built, so a later config change
     * does not affect this instance.
     */
    public boolean enabled;
    /**
     * Callback target and IDs of the pending request; onShareResult responds only while the
     * callback, name and ID are all set.
     */
    private JsBridgeCallback webCallback;
    private String callbackName;
    private int callbackCode;
    private String callbackId;
    private String thumbUrl;
    private String pageUrl;
    private String title;
    private String description;
    private String extInfo;
    private ShareApiProxy shareApi;
    private ShareResultListener shareCallBack;
    private static ShareJsBridgeManager instance;

    public static synchronized ShareJsBridgeManager getInstance()
    {
        if (instance == null)
        {
            instance = new ShareJsBridgeManager();
        }
        return instance;
    }

    private ShareJsBridgeManager()
    {
        enabled = ConfigStore.getBoolean("YSDK_H5SHARE_SWITCH", true);

        // When disabled, shareApi and shareCallBack stay null, and isEnabled in initShare stops
        // every share method before they are used.
        if (enabled)
        {
            Logger2.debug("ShareJSBManager", "ShareJSBManager is enable");
            shareApi = ShareApiProxy.getInstance();
            shareCallBack = new ShareResultListener();
        } else
        {
            Logger2.debug("ShareJSBManager", "ShareJSBManager is closed");
        }
    }

    /**
     * 接收分享结果回调
     * 根据参数回调给webview进行处理
     */
    private synchronized void onShareResult(ShareRet ret)
    {
        // The name and ID are cleared after a response, so a second result for the same request is
        // dropped here.
        if (webCallback == null || TextUtils.isEmpty(callbackName) || TextUtils.isEmpty(callbackId))
        {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("shareType", ret.shareType.name());
            jsonObject.put("isFromCap", ret.isFromCap);
            jsonObject.put("retCode", ret.retCode);
            jsonObject.put("extInfo", ret.extInfo);
            jsonObject.put("retMsg", ret.retMsg);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        webCallback.respond(callbackName, callbackCode, callbackId, jsonObject.toString());

        callbackName = null;
        callbackCode = 0;
        callbackId = null;
    }

    private boolean initShare(String callBackName, String callbackId, int callbackCode, Uri url, JsBridgeCallback webCallback)
    {
        if (!isEnabled())
        {
            return false;
        }
        // These assignments overwrite any pending request's callback details, so the earlier
        // share's result would be answered to this request's callback.
        this.callbackName = callBackName;
        this.callbackCode = callbackCode;
        this.callbackId = callbackId;

        this.webCallback = webCallback;

        // getQueryParameter returns null for a missing parameter, so absent fields reach the proxy
        // as null; url itself must be non-null.
        thumbUrl = url.getQueryParameter("thumbURL");
        pageUrl = url.getQueryParameter("pageURL");
        title = url.getQueryParameter("title");
        description = url.getQueryParameter("description");
        extInfo = url.getQueryParameter("extInfo");

        // The listener is registered on every share, so it is in place even if the share module
        // became available only after an earlier attempt.
        shareApi.regShareCallBack(shareCallBack);
        return true;
    }

    private boolean isEnabled()
    {
        if (!enabled)
        {
            Logger2.info("ShareJSBManager is closed ,set Config Enable first.");
        }
        return enabled;
    }

    /**
     * The share methods and onShareResult lock the same instance, so storing a request and
     * answering one never interleave.
     */
    public synchronized void shareUrlToQQFriend(JsBridgeCallback jsBridgeCallback, Uri url, int callbackCode, String callbackId, String callbackName)
    {
        if (!initShare(callbackName, callbackId, callbackCode, url, jsBridgeCallback))
        {
            return;
        }
        shareApi.shareURLToQQFriend(thumbUrl, pageUrl, title, description, extInfo);
    }

    public synchronized void shareUrlToQZone(JsBridgeCallback jsBridgeCallback, Uri url, int callbackCode, String callbackId, String callbackName)
    {
        if (!initShare(callbackName, callbackId, callbackCode, url, jsBridgeCallback))
        {
            return;
        }
        shareApi.shareURLToQZone(thumbUrl, pageUrl, title, description, extInfo);
    }

    public synchronized void shareUrlToWXFriend(JsBridgeCallback jsBridgeCallback, Uri url, int callbackCode, String callbackId, String callbackName)
    {
        if (!initShare(callbackName, callbackId, callbackCode, url, jsBridgeCallback))
        {
            return;
        }
        shareApi.shareURLToWXFriend(thumbUrl, pageUrl, title, description, extInfo);
    }

    public synchronized void shareUrlToWXTimeline(JsBridgeCallback jsBridgeCallback, Uri url, int callbackCode, String callbackId, String callbackName)
    {
        if (!initShare(callbackName, callbackId, callbackCode, url, jsBridgeCallback))
        {
            return;
        }
        shareApi.shareURLToWXTimeline(thumbUrl, pageUrl, title, description, extInfo);
    }

    /**
     * Cancel, error and success all take the same path; the outcome is told apart only by the
     * retCode and retMsg in the response.
     */
    private class ShareResultListener implements ShareCallBack
    {

        @Override
        public void onCancel(ShareRet shareRet)
        {
            onShareResult(shareRet);
        }

        @Override
        public void onError(ShareRet shareRet)
        {
            onShareResult(shareRet);
        }

        @Override
        public void onSuccess(ShareRet shareRet)
        {
            onShareResult(shareRet);
        }
    }

}
