package com.sina.weibo.sdk.api.share;

/**
 * Stand-in for the Weibo SDK's share result: a WBConstants.ErrorCode and a message.
 */
public abstract class BaseResponse {
    public int errCode;
    public String errMsg;
}
