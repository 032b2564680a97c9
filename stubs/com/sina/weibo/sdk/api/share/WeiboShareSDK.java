package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.constant.WBConstants;

/**
 * Stand-in for the Weibo SDK's factory. Weibo share is not rebuilt: the client acts as when the
 * Weibo app is absent, and a share through the web sign-in ends cancelled (the sign-in listener
 * gets onCancel, the sending activity, when it handles responses, an ERR_CANCEL response).
 */
public class WeiboShareSDK {
    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new AbsentWeiboApi();
    }

    static class AbsentWeiboApi implements IWeiboShareAPI {
        @Override
        public boolean registerApp() {
            return false;
        }

        @Override
        public boolean isWeiboAppInstalled() {
            return false;
        }

        @Override
        public int getWeiboAppSupportAPI() {
            return -1;
        }

        @Override
        public boolean sendRequest(Activity activity, BaseRequest request) {
            return false;
        }

        @Override
        public boolean sendRequest(Activity activity, BaseRequest request, AuthInfo authInfo, String token,
                                   WeiboAuthListener authListener) {
            // authInfo and token are ignored here; the real SDK opens a web sign-in with them
            // rather than cancelling.
            authListener.onCancel();
            if (activity instanceof IWeiboHandler.Response) {
                BaseResponse response = new SendMessageToWeiboResponse();
                response.errCode = WBConstants.ErrorCode.ERR_CANCEL;
                ((IWeiboHandler.Response) activity).onResponse(response);
            }
            return false;
        }

        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
            return false;
        }
    }
}
