package com.sina.weibo.sdk.api.share;

/**
 * Stand-in for the Weibo SDK's result of a share request.
 */
public class SendMessageToWeiboResponse extends BaseResponse {
}
