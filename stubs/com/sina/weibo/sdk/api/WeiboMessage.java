/*
 * Keeps one media object in a Bundle as a Serializable; in the Weibo SDK the media objects are
 * Parcelable.
 */
package com.sina.weibo.sdk.api;

import android.os.Bundle;

/**
 * Stand-in for the Weibo SDK's single-object message.
 */
public class WeiboMessage {
    public BaseMediaObject mediaObject;

    public Bundle toBundle(Bundle bundle) {
        bundle.putSerializable("_weibo_message_media", mediaObject);
        return bundle;
    }

    public WeiboMessage toObject(Bundle bundle) {
        mediaObject = (BaseMediaObject) bundle.getSerializable("_weibo_message_media");
        return this;
    }
}
