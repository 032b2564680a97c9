package com.sina.weibo.sdk.api.share;

import android.os.Bundle;

import com.sina.weibo.sdk.api.WeiboMessage;

/**
 * Stand-in for the Weibo SDK's request sharing a single-object message.
 */
public class SendMessageToWeiboRequest extends BaseRequest {
    public WeiboMessage message;

    @Override
    public void toBundle(Bundle bundle) {
        super.toBundle(bundle);
        if (message != null) {
            message.toBundle(bundle);
        }
    }
}
