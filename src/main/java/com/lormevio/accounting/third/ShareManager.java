/*
 * Holds the platform API objects, a share type set by Weibo shares, and the caller's result
 * callback for sharing to WeChat, Weibo and QQ. WeChat and QQ shares go straight to their SDKs,
 * with QQ outcomes reported by the two Tencent listeners; Weibo shares go through
 * WBShareBaseActivity, which reads shareType and the callback back from this singleton. Each share
 * call replaces the stored callback, so only the latest caller is notified.
 */
package com.lormevio.accounting.third;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;

import com.sina.weibo.sdk.api.share.BaseRequest;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.UUID;

public class ShareManager {

    public static final int SHARE_TYPE_WECHAT = 0x00;
    public static final int SHARE_TYPE_WECHAT_TIMELINE = 0x01;
    public static final int SHARE_TYPE_WEIBO = 0x02;
    public static final int SHARE_TYPE_QQ = 0X03;

    @IntDef({SHARE_TYPE_WECHAT, SHARE_TYPE_WECHAT_TIMELINE, SHARE_TYPE_WEIBO, SHARE_TYPE_QQ})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ShareTypeDef {}

    private static ShareManager instance;

    private IWXAPI wxApi;

    private IWeiboShareAPI weiboApi;

    /**
     * Only shareToWeibo assigns this, so before any Weibo share it holds 0, SHARE_TYPE_WECHAT, and
     * afterwards it stays SHARE_TYPE_WEIBO through later WeChat or QQ shares.
     */
    private int shareType;

    /**
     * Held weakly, so the caller must keep its callback reachable until the result arrives;
     * otherwise getCallback returns null and no listener is notified.
     */
    private WeakReference<ShareCallback> callback;

    private ShareManager() {
    }

    /**
     * Builds the instance lazily on first use, holding the class lock only while constructing it.
     */
    public static ShareManager getInstance() {
        if (instance == null) {
            synchronized (ShareManager.class) {
                instance = new ShareManager();
            }
        }
        return instance;
    }

    /**
     * Creates and registers the WeChat API once, with the application context, then sends the
     * media under a random transaction id to the timeline or to a chat.
     */
    public void shareToWeChat(Context context, WXMediaMessage media, boolean isTimeline, ShareCallback shareCallback) {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), "YOUR_WECHAT_APP_ID", false);
            wxApi.registerApp("YOUR_WECHAT_APP_ID");
        }

        SendMessageToWX.Req request = new SendMessageToWX.Req();
        request.transaction = UUID.randomUUID().toString();
        request.message = media;
        request.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        callback = new WeakReference<>(shareCallback);
        wxApi.sendReq(request);
    }

    public void shareToWeibo(Activity activity, BaseRequest request, ShareCallback shareCallback) {
        getWeiboApi(activity.getApplicationContext());
        shareType = SHARE_TYPE_WEIBO;
        callback = new WeakReference<>(shareCallback);

        // The request crosses to WBShareBaseActivity as a Bundle plus its class name, from which
        // handleIntent rebuilds it; only the two SendMessage request classes can be rebuilt there.
        Intent intent = new Intent(activity, WBShareBaseActivity.class);
        intent.putExtra(WBShareBaseActivity.EXTRA_REQUEST_CLASS, request.getClass().getName());
        Bundle params = new Bundle();
        request.toBundle(params);
        intent.putExtra(WBShareBaseActivity.EXTRA_REQUEST, params);
        activity.startActivity(intent);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, new TencentActivityResultListener(this));
    }

    public void shareToQQ(Activity activity, Bundle params, ShareCallback shareCallback) {
        // A new Tencent instance is made on every call, and this path leaves shareType unchanged.
        Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity.getApplicationContext());
        callback = new WeakReference<>(shareCallback);
        tencent.shareToQQ(activity, params, new TencentShareListener(this));
    }

    public IWeiboShareAPI getWeiboApi(Context context) {
        if (weiboApi == null) {
            weiboApi = WeiboShareSDK.createWeiboAPI(context.getApplicationContext(), "YOUR_WEIBO_APP_KEY");
            weiboApi.registerApp();
        }
        return weiboApi;
    }

    public @ShareTypeDef int getShareType() {
        return shareType;
    }

    public ShareCallback getCallback() {
        return callback == null ? null : callback.get();
    }

    /**
     * Clears both cached APIs and the singleton; a caller still holding this object keeps its
     * callback and shareType, but the next getInstance returns a new, empty manager.
     */
    public void reset() {
        weiboApi = null;
        wxApi = null;
        instance = null;
    }

    public interface ShareCallback {

        void onSuccess(@ShareTypeDef int shareType);

        void onError(@ShareTypeDef int shareType, String errorMsg, @Nullable Throwable throwable);

        void onCancel(@ShareTypeDef int shareType);
    }
}
