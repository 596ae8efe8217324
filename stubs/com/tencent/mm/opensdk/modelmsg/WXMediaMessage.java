package com.tencent.mm.opensdk.modelmsg;

/**
 * Stand-in for the WeChat open SDK's shared message: a media object (image or web page) with a
 * title, a description and a thumbnail.
 */
public class WXMediaMessage {
    public IMediaObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject object) {
        mediaObject = object;
    }

    /**
     * Title, description and thumbnail go unchecked here, unlike the WeChat SDK, which limits
     * their sizes.
     */
    boolean checkArgs() {
        return mediaObject != null && mediaObject.checkArgs();
    }

    /**
     * What a message carries: an image or a link.
     */
    public interface IMediaObject {
        boolean checkArgs();
    }
}
