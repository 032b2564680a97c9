/*
 * Base for the WeChat callback activity: it shows a progress spinner, lets the WeChat SDK parse
 * the launching intent, and routes each response by type. Login responses go to
 * ThirdPartyLoginManager; share responses go to ShareManager's callback and also show a toast.
 * Every branch of onResp finishes the activity.
 */
package com.lormevio.accounting.third;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.CircularProgressDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.lormevio.accounting.R;
import com.lormevio.accounting.util.Logger;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public abstract class WXEntryBaseActivity extends Activity implements IWXAPIEventHandler {
    IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxentry);
        View layout = findViewById(R.id.loading);
        layout.setBackgroundDrawable(new CircularProgressDrawable(this));

        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        }
        // Parses the intent and calls back onReq or onResp on this activity.
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        }
        // Keeps getIntent in step with the newest intent when this instance is reused.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        switch (resp.getType()) {
            case 1: {//微信登录返回
                ThirdPartyLoginManager.getInstance().onWeChatAuthResponse((SendAuth.Resp) resp);
                finish();
                break;
            }
            case 2: {//普通分享
                // cb is checked in each branch because it may be null; the toast shows regardless.
                ShareManager.ShareCallback cb = ShareManager.getInstance().getCallback();
                switch (resp.errCode) {
                    case 0:
                        if (cb != null) {
                            cb.onSuccess(0);
                        }
                        Toast.makeText(getApplicationContext(), "分享成功！", Toast.LENGTH_SHORT).show();
                        finish();
                        break;
                    case -2:
                        if (cb != null) {
                            cb.onCancel(0);
                        }
                        Toast.makeText(getApplicationContext(), "分享取消！", Toast.LENGTH_SHORT).show();
                        finish();
                        break;
                    // -6 and -3 share the failure path.
                    case -6:
                    case -3: {
                        if (cb != null) {
                            cb.onError(0, resp.errStr, null);
                        }
                        Toast.makeText(getApplicationContext(), "分享失败！", Toast.LENGTH_SHORT).show();
                        finish();
                        break;
                    }
                    // Unrecognized codes are only logged: no callback is told and no toast is
                    // shown.
                    default:
                        String message = "微信分享未知错误！code=" + resp.errCode + ", errorStr=" + resp.errStr;
                        new Logger().error(message);
                        finish();
                        break;
                }
                break;
            }
            default: {
                finish();
            }
            break;
        }
    }
}
