/*
 * Exchanges a WeChat authorization code for a user profile inside an RxJava OnSubscribe. It
 * requests an access token and openid, uses them to request the profile, then emits one
 * LoginResult followed by completion. Any non-200 status or thrown exception ends the stream with
 * onError instead. Both HTTP calls block and run on whatever thread subscribes;
 * ThirdPartyLoginManager subscribes on the IO scheduler.
 */
package com.lormevio.accounting.third;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;

import org.json.JSONObject;

class WeChatAccessTokenFetcher implements Observable.OnSubscribe {
    final ThirdPartyLoginManager owner;
    final String code;

    WeChatAccessTokenFetcher(ThirdPartyLoginManager owner, String code) {
        this.owner = owner;
        this.code = code;
    }

    @Override
    public void call(Object o) {
        // The raw OnSubscribe receives an untyped subscriber; the cast assumes it accepts
        // LoginResult.
        fetchToken((Subscriber<? super ThirdPartyLoginManager.LoginResult>) o);
    }

    public void fetchToken(Subscriber<? super ThirdPartyLoginManager.LoginResult> subscriber) {
        StringBuilder stringBuilder = new StringBuilder();
        //https://api.weixin.qq.com/sns/oauth2/access_token?appid=APPID&secret=SECRET&code=CODE&grant_type=authorization_code
        stringBuilder.append("https://api.weixin.qq.com/sns/oauth2/access_token?");
        // The URL carries the app credentials and the one-time code returned by WeChat auth.
        stringBuilder.append("appid=").append("YOUR_WECHAT_APP_ID");
        stringBuilder.append("&secret=").append("YOUR_WECHAT_APP_SECRET");
        stringBuilder.append("&code=").append(code);
        stringBuilder.append("&grant_type=authorization_code");
        Request request = new Request.Builder().url(stringBuilder.toString()).get().build();
        try {
            // One client serves both requests.
            OkHttpClient httpClient = new OkHttpClient();
            Response response = httpClient.newCall(request).execute();
            // Only status 200 moves on to the profile request.
            if (response.code() == 200) {
                JSONObject dataObj = new JSONObject(response.body().string());
                String openId = dataObj.optString("openid");
                String token = dataObj.optString("access_token");
                //获取用户信息
                //https://api.weixin.qq.com/sns/userinfo?access_token=ACCESS_TOKEN&openid=OPENID
                String userinfoReq = String.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s", token, openId);
                request = new Request.Builder().url(userinfoReq).get().build();
                response = httpClient.newCall(request).execute();
                if (response.code() == 200) {
                    dataObj = new JSONObject(response.body().string());
                    // Missing keys become empty strings through optString, never null.
                    subscriber.onNext(new ThirdPartyLoginManager.LoginResult(dataObj.optString("openid"), dataObj.optString("nickname"), dataObj.optString("headimgurl")));
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new RuntimeException("微信登录获取个人信息失败！code=" + response.code()));
                }
            } else {
                subscriber.onError(new RuntimeException("微信登录请求token失败！code=" + response.code()));
            }
        } catch (Exception e) {
            // Network and JSON parse failures also end the stream here.
            subscriber.onError(e);
        }
    }
}
