/*
 * Sends image and webpage shares to WeChat chats or the timeline through the given IWXAPI. The
 * image methods decode a file and build a thumbnail no larger than 150 pixels on its longer side.
 * They encode it as PNG bytes, free both bitmaps, then send the request. The webpage methods send
 * the caller's thumbnail bytes as given. Friend and timeline variants differ in the scene they
 * set.
 */
package app.share.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class WeChatShareSender
{

    private IWXAPI api;

    public WeChatShareSender(IWXAPI api)
    {
        this.api = api;
    }

    private Bitmap decodeBitmap(File file)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses two bytes per pixel instead of four for ARGB_8888 and drops transparency.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // decodeFile returns null when the file cannot be decoded; the callers then send nothing.
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    /**
     * Encodes the thumbnail as PNG, where the quality value is ignored because PNG is lossless. It
     * also recycles the bitmap it was given, so the caller must not draw from it afterwards.
     */
    private byte[] compressThumbnail(Bitmap bpThumbnail)
    {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bpThumbnail.compress(Bitmap.CompressFormat.PNG, 100, os);
        bpThumbnail.recycle();
        byte[] bytes = os.toByteArray();
        try
        {
            // Closing a ByteArrayOutputStream has no effect, so the catch only satisfies the
            // declared exception.
            os.close();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * 分享给微信好友; false when the file cannot be decoded, and nothing is sent
     */
    public boolean shareImageToWXFriend(File file, String titleContent, String summaryContent)
    {
        Bitmap bpOriginal = decodeBitmap(file);
        if (bpOriginal == null)
        {
            return false;
        }
        int thumbnailWidth = bpOriginal.getWidth();
        int thumbnailHeight = bpOriginal.getHeight();
        final int WX_THUMB_SIZE = 150;

        // The scale factor is the longer side divided by 150. A 600x300 image gives 4, so the
        // thumbnail is 150x75. A 100x80 image gives about 0.67, which is not above 1, so it keeps
        // its size. With equal sides, the height is used.
        float compression = thumbnailWidth > thumbnailHeight ? thumbnailWidth / (float) WX_THUMB_SIZE : thumbnailHeight / (float) WX_THUMB_SIZE;
        if (compression > 1)
        {
            thumbnailWidth = (int) (thumbnailWidth / compression);
            thumbnailHeight = (int) (thumbnailHeight / compression);
        }

        WXImageObject mediaEntity = new WXImageObject(bpOriginal);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = mediaEntity;

        msg.title = titleContent;
        msg.description = summaryContent;

        // compressThumbnail recycles this bitmap, and the isRecycled checks below keep recycle
        // from being called on it twice.
        Bitmap bpThumbnail = Bitmap.createScaledBitmap(bpOriginal, thumbnailWidth, thumbnailHeight, true);
        msg.thumbData = compressThumbnail(bpThumbnail);

        if (!bpOriginal.isRecycled())
        {
            bpOriginal.recycle();
        }
        if (!bpThumbnail.isRecycled())
        {
            bpThumbnail.recycle();
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction string joins a fixed prefix with the current time in milliseconds, so
        // two requests made in the same millisecond share it.
        req.transaction = "WXShare" + System.currentTimeMillis();
        req.message = msg;
        // WXSceneSession targets a chat, while the timeline methods use WXSceneTimeline with an
        // otherwise identical request.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
        return true;
    }

    /**
     * No size check or scaling is done on thumbData here; it is attached as given.
     */
    public void shareWebpageToWXFriend(byte[] thumbData, String webpageUrl, String titleContent, String summaryContent)
    {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = titleContent;
        msg.description = summaryContent;


        msg.thumbData = thumbData;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "WXShare" + System.currentTimeMillis();
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * 分享到朋友圈; false when the file cannot be decoded, and nothing is sent
     */
    public boolean shareImageToWXTimeline(File file, String titleContent, String summaryContent)
    {
        Bitmap bpOriginal = decodeBitmap(file);
        if (bpOriginal == null)
        {
            return false;
        }
        int thumbnailWidth = bpOriginal.getWidth();
        int thumbnailHeight = bpOriginal.getHeight();
        final int WX_THUMB_SIZE = 150;

        // Same scaling rule as shareImageToWXFriend: the longer side is cut to 150 pixels when
        // larger, roughly keeping the aspect ratio.
        float compression = thumbnailWidth > thumbnailHeight ? thumbnailWidth / (float) WX_THUMB_SIZE : thumbnailHeight / (float) WX_THUMB_SIZE;
        if (compression > 1)
        {
            thumbnailWidth = (int) (thumbnailWidth / compression);
            thumbnailHeight = (int) (thumbnailHeight / compression);
        }

        WXImageObject mediaEntity = new WXImageObject(bpOriginal);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = mediaEntity;
        msg.title = titleContent;
        msg.description = summaryContent;

        Bitmap thumbnail = Bitmap.createScaledBitmap(bpOriginal, thumbnailWidth, thumbnailHeight, true);
        msg.thumbData = compressThumbnail(thumbnail);

        if (!thumbnail.isRecycled())
        {
            thumbnail.recycle();
        }
        if (!bpOriginal.isRecycled())
        {
            bpOriginal.recycle();
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "WXShare" + System.currentTimeMillis();
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
        return true;
    }

    /**
     * Same as shareWebpageToWXFriend, except that the request goes to the timeline.
     */
    public void shareWebpageToWXTimeline(byte[] thumbData, String webpageUrl, String titleContent, String summaryContent)
    {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = titleContent;
        msg.description = summaryContent;


        msg.thumbData = thumbData;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "WXShare" + System.currentTimeMillis();
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }
}
