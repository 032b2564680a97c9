/*
 * Relays a Weibo share started by ShareManager.shareToWeibo: it rebuilds the request from the
 * intent extras, sends it through the cached Weibo API, and turns the response into a callback and
 * a toast. A fresh start sends the request; a recreated activity or a new intent hands the intent
 * to handleWeiboResponse, which calls onResponse. Every path through onResponse finishes the
 * activity.
 */
package com.lormevio.accounting.third;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.lormevio.accounting.R;
import com.lormevio.accounting.util.AppUtils;
import com.lormevio.accounting.util.Logger;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseRequest;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboResponse;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.constant.WBConstants;

public class WBShareBaseActivity extends Activity implements IWeiboHandler.Response {

    public static final String EXTRA_REQUEST = "PARAM_REQUEST";

    public static final String EXTRA_REQUEST_CLASS = "PARAM_REQUEST_CLASS";

    /**
     * The first onResume follows onCreate directly, so only later resumes, after the activity was
     * left, count as a return without a result.
     */
    private boolean firstResume = true;

    /**
     * With no saved state the intent carries a new request, so it is sent, and a missing request
     * bundle finishes the activity; with saved state the activity was recreated, so the intent is
     * read as a Weibo response.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxentry);
        if (savedInstanceState != null) {
            ShareManager.getInstance().getWeiboApi(this).handleWeiboResponse(getIntent(), this);
        } else if (!handleIntent(getIntent())) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
        } else {
            // returning here without a response means the share was abandoned
            BaseResponse response = new SendMessageToWeiboResponse();
            response.errCode = 1;
            response.errMsg = "保存草稿取消";
            onResponse(response);
        }
    }

    /**
     * Returns false only when the request bundle is absent; any failure to rebuild, such as a
     * missing or unknown class name, finishes the activity and still returns true so onCreate does
     * not finish it again.
     */
    private boolean handleIntent(Intent intent) {
        Intent newIntent = new Intent(intent);
        Bundle param = newIntent.getBundleExtra(EXTRA_REQUEST);
        if (param == null) return false;
        String className = newIntent.getStringExtra(EXTRA_REQUEST_CLASS);
        try {
            Class xClass = Class.forName(className);
            BaseRequest request;
            // For each known class the message is read from the bundle and set on a request whose
            // own fields are read from the same bundle; any other class throws into the catch
            // below.
            if (xClass == SendMultiMessageToWeiboRequest.class) {
                SendMultiMessageToWeiboRequest mxRequest = new SendMultiMessageToWeiboRequest();
                request = mxRequest;
                WeiboMultiMessage message = new WeiboMultiMessage();
                message.toObject(param);
                mxRequest.fromBundle(param);
                mxRequest.multiMessage = message;
            } else if (xClass == SendMessageToWeiboRequest.class) {
                SendMessageToWeiboRequest mRequest = new SendMessageToWeiboRequest();
                request = mRequest;
                WeiboMessage message = new WeiboMessage();
                message.toObject(param);
                mRequest.fromBundle(param);
                mRequest.message = message;
            } else {
                throw new RuntimeException("未知类型，请实现此处方法！");
            }
            sendRequest(request);
            return true;
        } catch (Exception e) {
            finish();
            return true;
        }
    }

    /**
     * Sends directly when the Weibo app is installed; otherwise passes auth info built from the
     * app key and a redirect address, the token saved under SINA_WEIBO_ACCESS_TOKEN, and a
     * SinaAuthListener.
     */
    private void sendRequest(BaseRequest request) {
        IWeiboShareAPI api = ShareManager.getInstance().getWeiboApi(this);
        if (api.isWeiboAppInstalled()) {
            api.sendRequest(this, request);
        } else {
            Context context = getApplicationContext();
            api.sendRequest(this, request,
                    new AuthInfo(context, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", ""),
                    AppUtils.getString(getApplicationContext(), "SINA_WEIBO_ACCESS_TOKEN"),
                    new SinaAuthListener(this, context));
        }
    }

    /**
     * A returning intent becomes the current one, is checked for a new request to send, and is
     * then given to handleWeiboResponse so any result reaches onResponse.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
        ShareManager.getInstance().getWeiboApi(this).handleWeiboResponse(intent, this);
    }

    /**
     * A null response, or one arriving while shareType is not SHARE_TYPE_WEIBO, finishes without
     * notifying; error codes outside the three handled cases also only finish.
     */
    @Override
    public void onResponse(BaseResponse baseResp) {
        if (baseResp != null) {
            if (ShareManager.getInstance().getShareType() != ShareManager.SHARE_TYPE_WEIBO) {
                finish();
                return;
            }
            ShareManager.ShareCallback shareCallback = ShareManager.getInstance().getCallback();
            switch (baseResp.errCode) {
                case WBConstants.ErrorCode.ERR_OK:
                    if (shareCallback != null) shareCallback.onSuccess(ShareManager.SHARE_TYPE_WEIBO);
                    Toast.makeText(getApplicationContext(), "分享成功！", Toast.LENGTH_SHORT).show();
                    break;
                case WBConstants.ErrorCode.ERR_CANCEL:
                    if (shareCallback != null) shareCallback.onCancel(ShareManager.SHARE_TYPE_WEIBO);
                    Toast.makeText(getApplicationContext(), "分享取消！", Toast.LENGTH_SHORT).show();
                    break;
                case WBConstants.ErrorCode.ERR_FAIL:
                    if (shareCallback != null) shareCallback.onError(ShareManager.SHARE_TYPE_WEIBO, baseResp.errMsg, null);
                    Toast.makeText(getApplicationContext(), "分享出错！", Toast.LENGTH_SHORT).show();
                    new Logger().error("分享微博失败！->%s", baseResp.errMsg);
                    break;
            }
        }
        finish();
    }
}
