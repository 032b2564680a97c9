/*
 * Handles the Weibo OAuth result: on completion it parses the access token from the returned
 * Bundle and saves it through AppUtils under a fixed key, while errors and cancellation are
 * ignored.
 */
package com.lormevio.accounting.third;

import android.content.Context;
import android.os.Bundle;

import com.lormevio.accounting.util.AppUtils;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

class SinaAuthListener implements WeiboAuthListener {
        final WBShareBaseActivity activity;
        final Context context;

        SinaAuthListener(WBShareBaseActivity activity, Context context) {
            this.activity = activity;
            this.context = context;
        }

        @Override
        public void onWeiboException(WeiboException e) {
        }

        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
            // The key string must match wherever the token is read back.
            AppUtils.saveString(context, "SINA_WEIBO_ACCESS_TOKEN", accessToken.getToken());
        }

        @Override
        public void onCancel() {

        }
    }
