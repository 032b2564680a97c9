/*
 * Coordinates QQ and WeChat sign-in through one lazily created singleton that holds the SDK
 * handles and the current caller's callback. QQ login goes through QqLoginListener twice: first to
 * turn the token response into an authorized Tencent session, then to read the profile, after
 * which QqUserInfoAction reports on the main thread. WeChat login sends an auth request; the
 * WeChat entry activity hands the response to onWeChatAuthResponse, which exchanges the code for a
 * profile on an IO thread and reports through WeChatLoginSubscriber. Callbacks are held weakly,
 * and release, called when a profile fetch finishes or fails, clears the shared state.
 */
package com.lormevio.accounting.third;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import rx.Observable;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

import com.lormevio.accounting.util.Logger;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class ThirdPartyLoginManager {
    public static final String TYPE_QQ = "qq";
    public static final String TYPE_WECHAT = "wechat";
    public static final String TYPE_MOBILE="mobile";
    private static volatile ThirdPartyLoginManager instance;

    /**
     * Source-only marker on LoginCallback's type parameters; it has no members and does not exist
     * at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LoginTypeDef {
    }

    /**
     * Listener of the QQ login in progress; onActivityResult routes the QQ result to it, so it
     * must stay set between loginWithQq and that call.
     */
    private QqLoginListener qqListener;
    private IWXAPI wxApi;
    private Tencent tencent;
    /**
     * Package-private so WeChatLoginSubscriber can read it; only the WeChat flow sets it, while QQ
     * keeps its callback inside its own listener.
     */
    WeakReference<LoginCallback> callbackRef;

    private ThirdPartyLoginManager() {
    }

    public static ThirdPartyLoginManager getInstance() {
        if (instance == null) {
            synchronized (ThirdPartyLoginManager.class) {
                instance = new ThirdPartyLoginManager();
            }
        }
        return instance;
    }

    /**
     * Each SDK handle is created only when absent, so repeat calls reuse existing handles; the
     * application context keeps this long-lived singleton from holding an Activity.
     */
    public void init(Context context) {
        if (tencent == null) {
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context.getApplicationContext());
        }
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), "YOUR_WECHAT_APP_ID", false);
            wxApi.registerApp("YOUR_WECHAT_APP_ID");
        }
    }

    public void loginWithQq(Activity activity, LoginCallback listener) {
        final Context appContext = activity.getApplicationContext();
        if (tencent == null) {
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", appContext);
        }
        // Each call replaces the stored listener, so onActivityResult only reaches the most recent
        // attempt.
        qqListener = new QqLoginListener(appContext, QqLoginListener.TYPE_LOGIN, listener);
        tencent.login(activity, "get_simple_userinfo", qqListener);
    }

    /**
     * 执行微信账号登录，登录成功之后（授权成功之后），会分别回调 {@link LoginCallback#onAuthStarted(String)}
     * 和 {@link LoginCallback#onLoginSuccess(String, LoginResult) } 方法
     *
     * @param context  上下文
     * @param listener 登录成功、失败、错误、授权回调监听器
     */
    public void loginWithWeChat(Context context, LoginCallback listener) {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), "YOUR_WECHAT_APP_ID", false);
            wxApi.registerApp("YOUR_WECHAT_APP_ID");
        }
        // The error is reported at once and the callback is never stored, so no later WeChat
        // response reaches it.
        if (!wxApi.isWXAppInstalled()) {
            listener.onLoginError(TYPE_WECHAT, "未安装微信客户端！", null);
        } else {
            // Stored before sending so onWeChatAuthResponse, reached later through the entry
            // activity, can find the caller.
            callbackRef = new WeakReference<>(listener);
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "com.lcjz";
            wxApi.sendReq(req);
        }
    }

    /**
     * Must be forwarded from the Activity that started QQ login; other request codes are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ 登录的请求码
        if (requestCode == 11101) {
            Tencent.handleResultData(data, qqListener);
        }
    }

    public IWXAPI getWxApi() {
        return wxApi;
    }

    public Tencent getTencent() {
        return tencent;
    }

    public interface LoginCallback {
        /**
         * 授权已开始，目前仅微信登录存在授权环节
         *
         * @param type 哪个类型的登录授权
         */
        void onAuthStarted(@LoginTypeDef String type);

        /**
         * 登录成功
         *
         * @param type   哪个类型的登录
         * @param result 个人信息
         */
        void onLoginSuccess(@LoginTypeDef String type, LoginResult result);

        /**
         * 登录失败，比如用户取消登录或拒绝授权
         *
         * @param type  哪个类型的登录授权
         * @param error 错误信息
         */
        void onLoginFailed(@LoginTypeDef String type, String error);

        /**
         * 授权登录失败
         *
         * @param type  哪个类型登录
         * @param error 错误信息
         * @param e     错误异常，可能为 null
         */
        void onLoginError(@LoginTypeDef String type, String error, @Nullable Throwable e);
    }

    /**
     * One class serves both QQ steps: type decides whether onComplete parses the token response or
     * the profile response.
     */
    static class QqLoginListener implements IUiListener {
        final static int TYPE_LOGIN = 0;
        final static int TYPE_USER_INFO = 1;

        Context context;
        Logger logger = new Logger();
        WeakReference<LoginCallback> callbackRef;
        int type;

        public QqLoginListener(Context context, int type, LoginCallback listener) {
            this.context = context;
            callbackRef = new WeakReference<>(listener);
            this.type = type;
        }

        @Override
        public void onComplete(Object o) {
            if (type == TYPE_LOGIN) {
                handleLoginResponse(o);
            } else {
                handleUserInfoResponse(o);
            }
        }

        @Override
        public void onError(UiError uiError) {
            if (callbackRef == null) {
                return;
            }
            String error = uiError.errorMessage;
            new Logger().error("QQ授权出错 code=%s, msg=%s; \n%s", uiError.errorCode, uiError.errorMessage, uiError.errorDetail);
            if (getCallback() != null) {
                getCallback().onLoginError(TYPE_QQ, error, null);
            }
        }

        LoginCallback getCallback() {
            return callbackRef == null ? null : callbackRef.get();
        }

        @Override
        public void onCancel() {
            if (getCallback() != null) {
                getCallback().onLoginFailed(TYPE_QQ, "取消QQ登录");
            }
        }

        void handleLoginResponse(Object o) {
            try {
                JSONObject obj = (JSONObject) o;
                String openId = obj.optString("openid");
                long expiresIn = obj.optLong("expires_in");
                String token = obj.optString("access_token");
                // Treats expires_in as seconds and turns it into an absolute time in milliseconds,
                // e.g. expires_in 3600 at now = 1,000,000 ms gives "4600000".
                String strExpiresIn = String.valueOf(expiresIn * 1000 + System.currentTimeMillis());
                Tencent tencent = ThirdPartyLoginManager.getInstance().getTencent();
                // The handle only becomes null through release.
                if (tencent == null) {
                    //就算授权成功了，也没法获取个人信息了
                    if (getCallback() != null) {
                        getCallback().onLoginError(TYPE_QQ, "Tencent null", null);
                    }
                    ThirdPartyLoginManager.getInstance().release();
                } else {
                    // The openid and token must be set before getQQToken so UserInfo is built from
                    // the authorized session.
                    tencent.setOpenId(openId);
                    tencent.setAccessToken(token, strExpiresIn);
                    UserInfo userInfo = new UserInfo(context, tencent.getQQToken());
                    // The second listener gets the same callback in a new weak reference; if the
                    // callback was already collected, it wraps null.
                    QqLoginListener listener = new QqLoginListener(context, TYPE_USER_INFO, getCallback());
                    userInfo.getUserInfo(listener);
                }
            } catch (Exception e) {
                logger.error("QQ授权解析失败！", e);
                if (getCallback() != null) {
                    getCallback().onLoginError(TYPE_QQ, "QQ授权解析失败", null);
                }
                ThirdPartyLoginManager.getInstance().release();
            }
        }

        void handleUserInfoResponse(Object o) {
            try {
                JSONObject obj = (JSONObject) o;
                // The openid comes from the session set in handleLoginResponse, not from the
                // profile JSON.
                String openId = ThirdPartyLoginManager.getInstance().getTencent().getOpenId();
                LoginResult result;
                // Only ret 0 counts as success; otherwise login still succeeds with the openid
                // alone and a null nickname and icon.
                if (obj.optInt("ret") == 0) {
                    logger.debug("获取用户信息成功, %s", o);
                    String nickname = obj.optString("nickname");
                    String icon = obj.optString("figureurl_qq_2");
                    // Prefers figureurl_qq_2 and falls back to figureurl_2 when that is empty or
                    // missing.
                    if (TextUtils.isEmpty(icon)) {
                        icon = obj.optString("figureurl_2");
                    }
                    result = new LoginResult(openId, nickname, icon);
                } else {
                    logger.debug("获取用户信息失败！，%s", o);
                    result = new LoginResult(openId, null, null);
                }
                // Switches to the main thread so onLoginSuccess runs there; QqUserInfoAction then
                // releases the manager.
                Observable.just(true).observeOn(AndroidSchedulers.mainThread()).subscribe(new QqUserInfoAction(this, result));
            } catch (Exception e) {
                if (getCallback() != null) {
                    getCallback().onLoginError(TYPE_QQ, "QQ授权解析用户信息失败", e);
                }
                ThirdPartyLoginManager.getInstance().release();
            }
        }
    }

    /**
     * Clears the WeChat callback, both SDK handles and the QQ listener, and frees Tencent
     * resources; getTencent then returns null until init or loginWithQq recreates it.
     */
    final void release() {
        if (callbackRef != null) {
            callbackRef.clear();
            callbackRef = null;
        }
        wxApi = null;
        if (tencent != null) {
            tencent.releaseResource();
            tencent = null;
        }
        qqListener = null;
    }

    /**
     * Entry point for WeChat's auth response; without a live callback it returns before fetching
     * the token.
     */
    public void onWeChatAuthResponse(SendAuth.Resp resp) {
        LoginCallback callback = null;
        if (callbackRef != null) {
            callback = callbackRef.get();
        }
        if (callback == null) {
            return;
        }
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            callback.onAuthStarted(TYPE_WECHAT);
            //授权成功，获取个人信息
            fetchWeChatToken(resp.code);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            callback.onLoginFailed(TYPE_WECHAT, "取消登录");
        } else if (resp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
            callback.onLoginFailed(TYPE_WECHAT, "拒绝授权");
        } else {
            String errMsg = "weixin auth error (" + resp.errCode + "):" + resp.errStr;
            callback.onLoginError(TYPE_WECHAT, errMsg, null);
        }
    }

    /**
     * Network work runs on the IO scheduler and results arrive on the main thread; the subscriber
     * releases the manager when done.
     */
    private void fetchWeChatToken(String code) {
        Observable.create(new WeChatAccessTokenFetcher(this, code))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new WeChatLoginSubscriber(this));
    }

    /**
     * Immutable; fields are null after a failed QQ profile fetch and empty strings when JSON keys
     * are missing, because the parsers use optString.
     */
    public static class LoginResult {
        /**
         * 登录唯一标识，比如openId，手机号等
         */
        public final String openId;
        public final String nickName;
        public final String icon;

        public LoginResult(String openId, String nickName, String icon) {
            this.openId = openId;
            this.nickName = nickName;
            this.icon = icon;
        }

        @Override
        public String toString() {
            return "LoginResultObj{" +
                    "openId='" + openId + '\'' +
                    ", nickName='" + nickName + '\'' +
                    ", icon='" + icon + '\'' +
                    '}';
        }
    }
}
