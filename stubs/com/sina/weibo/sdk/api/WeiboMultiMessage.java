/*
 * Keeps the text and image objects in a Bundle as Serializables; in the Weibo SDK they are
 * Parcelable.
 */
package com.sina.weibo.sdk.api;

import android.os.Bundle;

/**
 * Stand-in for the Weibo SDK's text-and-image message.
 */
public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;

    public Bundle toBundle(Bundle bundle) {
        bundle.putSerializable("_weibo_message_text", textObject);
        bundle.putSerializable("_weibo_message_image", imageObject);
        return bundle;
    }

    public WeiboMultiMessage toObject(Bundle bundle) {
        textObject = (TextObject) bundle.getSerializable("_weibo_message_text");
        imageObject = (ImageObject) bundle.getSerializable("_weibo_message_image");
        return this;
    }
}
