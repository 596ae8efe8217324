/*
 * Builds QQ and QZone share requests as Bundles and hands them to the Tencent object on a
 * background task. Each method fills a fresh Bundle and captures it in a final local. It then
 * queues a Runnable on TaskExecutor that calls shareToQQ or shareToQzone with the current activity
 * and the listener given at construction.
 */
package app.share.impl;

import android.os.Bundle;

import app.sdk.internal.core.common.thread.TaskExecutor;
import base.appinfo.AppInfoUtil;
import com.tencent.ysdk.shell.framework.FrameworkEnv;

import com.tencent.tauth.Tencent;

import java.util.ArrayList;

public class QqShareSender
{

    private Tencent tencent;

    private Bundle params;

    /**
     * Receives the outcome of every share this sender starts; the same instance is passed to each
     * call.
     */
    private ShareModule.QqUiListener listener;

    public QqShareSender(Tencent tencent, ShareModule.QqUiListener listener)
    {
        this.tencent = tencent;
        this.listener = listener;
    }

    public void shareToQQ(String imageUrl, String titleContent, String summaryContent)
    {
        // params is a field that each call replaces; each task sends its own bundle (sent), so a
        // second call made before the queued task runs does not change what the first sends.
        params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", titleContent);
        params.putString("summary", summaryContent);
        params.putString("imageUrl", imageUrl);
        // The image link is also used as the target link here; shareUrlToQQ is the variant with a
        // separate target.
        params.putString("targetUrl", imageUrl);
        // appName is set only on the two QQ variants, and the QZone bundles carry none.
        params.putString("appName", AppInfoUtil.getAppName(FrameworkEnv.getInstance().getContext()));

        final Bundle sent = params;
        TaskExecutor.getInstance().execute(new Runnable()
        {
            @Override
            public void run()
            {
                // The activity is read when the task runs, not when the share was requested, so it
                // is whichever activity the environment holds at that moment.
                tencent.shareToQQ(FrameworkEnv.getInstance().getActivity(), sent, listener);
            }
        });
    }


    public void shareUrlToQQ(String imageUrl, String targetUrl, String titleContent, String summaryContent)
    {
        params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", titleContent);
        params.putString("summary", summaryContent);
        params.putString("imageUrl", imageUrl);
        params.putString("targetUrl", targetUrl);
        params.putString("appName", AppInfoUtil.getAppName(FrameworkEnv.getInstance().getContext()));

        final Bundle sent = params;
        TaskExecutor.getInstance().execute(new Runnable()
        {
            @Override
            public void run()
            {
                tencent.shareToQQ(FrameworkEnv.getInstance().getActivity(), sent, listener);
            }
        });
    }

    /**
     * As in shareToQQ, the image link doubles as the target link. QZone, though, takes images as a
     * list, here with one entry, under the same imageUrl key.
     */
    public void shareToQZone(String imageUrl, String titleContent, String summaryContent)
    {
        params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", titleContent);
        params.putString("summary", summaryContent);
        params.putString("targetUrl", imageUrl);

        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(imageUrl);
        params.putStringArrayList("imageUrl", imageUrls);

        final Bundle sent = params;
        TaskExecutor.getInstance().execute(new Runnable()
        {
            @Override
            public void run()
            {
                tencent.shareToQzone(FrameworkEnv.getInstance().getActivity(), sent, listener);
            }
        });
    }

    public void shareUrlToQZone(String imageUrl, String targetUrl, String titleContent, String summaryContent)
    {
        // All four builders put the same req_type value; only the keys and the target differ.
        params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", titleContent);
        params.putString("summary", summaryContent);
        params.putString("targetUrl", targetUrl);
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(imageUrl);
        params.putStringArrayList("imageUrl", imageUrls);
        final Bundle sent = params;
        TaskExecutor.getInstance().execute(new Runnable()
        {
            @Override
            public void run()
            {
                tencent.shareToQzone(FrameworkEnv.getInstance().getActivity(), sent, listener);
            }
        });
    }
}
