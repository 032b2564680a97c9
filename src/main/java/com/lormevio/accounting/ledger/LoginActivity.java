/*
 * Signs a user in, either by phone number and password or through a third-party authorization, and
 * then makes that account the app's current user. Clicks and third-party callbacks go through
 * confirmLoginType and performLogin to a signed form post in postLoginRequest. The server's reply
 * comes back into handleLoginResult and handleLoginSuccess, then onUserLoggedIn, and ends in
 * finishLoginWithSync. The preference keys SP_LAST_LOGIN_TYPE, SP_LAST_LOGIN_NAME and
 * SP_LAST_LOGIN_OPEN_ID are written at the end of a login and read at its start, to ask before a
 * different account replaces the previous one.
 */
package com.lormevio.accounting.ledger;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lormevio.accounting.R;
import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.data.LoginResultObject;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.model.SelectableUser;
import com.lormevio.accounting.model.UserSelfItem;
import com.lormevio.accounting.sync.SignatureService;
import com.lormevio.accounting.sync.SyncService;
import com.lormevio.accounting.third.ThirdPartyLoginManager;
import com.lormevio.accounting.ui.JZImageView;
import com.lormevio.accounting.util.AppUtils;
import com.lormevio.accounting.util.HttpUtils;
import com.skin.loader.SkinResources;
import com.skin.loader.SkinManager;

import java.util.Locale;

public class LoginActivity extends BaseActivity implements View.OnClickListener, ThirdPartyLoginManager.LoginCallback {

    private EditText phoneInput;
    private EditText pwdInput;
    /**
     * Token from the last third-party authorization; finishLoginWithSync saves it as the open id
     * for non-mobile logins, and it stays null if only a phone login ran.
     */
    private String authToken;
    private static final String MOBILE_NO = "mobileNo";
    private static final String PWD = "pwd";
    private static final String MERCHANT_ACCT_ID = "merchantacctId";
    private static final String SIGN_TYPE = "signType";
    private static final String SIGN_TYPE_VALUE = "1";
    private static final String SOURCE = "source";

    private static final String SIGN_MSG = "signMsg";
    private static final String MERCHANT_ID = "YOUR_MERCHANT_ID";
    private static final String SIGN_KEY = "YOUR_SIGN_KEY";

    private static final String CUSER_ID = "cuserid";
    /**
     * Appended to the trimmed password before hashing, so the server must append the same text to
     * compare hashes.
     */
    private static final String PWD_SALT_URL = "http://www.accounting.example/";
    private static final String PARAM_TYPE_FORGET_LOCK_PWD = "PARAM_TYPE_FORGET_LOCK_PWD";
    private static final String PARAM_TYPE_CHANGE_PWD = "PARAM_TYPE_CHANGE_PWD";
    private static final String PARAM_USER_PHONE = "PARAM_USER_PHONE";

    /**
     * Builds an intent that opens this screen with the phone pre-filled; the forget flag also
     * makes onUserLoggedIn update the stored user instead of running the full sync path.
     */
    public static Intent createForgetPwdIntent(Context context, String phone) {

        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(PARAM_TYPE_FORGET_LOCK_PWD, true);
        intent.putExtra(PARAM_USER_PHONE, phone);
        return intent;
    }

    /**
     * Same as the forget intent but sets the change flag, which handleIntent treats the same way
     * and onUserLoggedIn does not check.
     */
    public static Intent createChangePwdIntent(Context context, String phone) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(PARAM_TYPE_CHANGE_PWD, true);
        intent.putExtra(PARAM_USER_PHONE, phone);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A current user must already exist, because the login request sends its id as cuserid and
        // later steps compare against it.
        User currentUser = JZApp.fetchCurrentUser();
        if (currentUser == null) {
            showToast(getString(R.string.user_error_toast));
            finish();
            return;
        }

        // The third-party manager is initialised before any button can start an authorization.
        ThirdPartyLoginManager.getInstance().init(this);
        setContentView(R.layout.activity_login);
        // Must run before handleIntent, which writes into phoneInput and pwdInput that are only
        // looked up here.
        applyActivityBackground();
        Intent intent = getIntent();
        handleIntent(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-applies the extras when the activity is reused, so a second forget or change request
        // refills the phone field.
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // The forget flag is checked first; either flag only pre-fills the phone and moves focus
        // to the password.
        if (intent.getBooleanExtra(PARAM_TYPE_FORGET_LOCK_PWD, false)) {
            String phone = intent.getStringExtra(PARAM_USER_PHONE);
            phoneInput.setText(phone);
            pwdInput.requestFocus();
        } else if (intent.getBooleanExtra(PARAM_TYPE_CHANGE_PWD, false)) {
            String phone = intent.getStringExtra(PARAM_USER_PHONE);
            phoneInput.setText(phone);
            pwdInput.requestFocus();
        }
    }

    private void applyActivityBackground() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        findViewById(R.id.login_submit).setOnClickListener(this);
        findViewById(R.id.login_qq).setOnClickListener(this);
        findViewById(R.id.login_weixin).setOnClickListener(this);
        LinearLayout mobileLayout = (LinearLayout) findViewById(R.id.reg_phone_layout);
        phoneInput = (EditText) findViewById(R.id.reg_phone);
        pwdInput = (EditText) findViewById(R.id.login_pwd);
        pwdInput = (EditText) findViewById(R.id.login_pwd);
        JZImageView qq = (JZImageView) findViewById(R.id.qq);
        JZImageView weixin = (JZImageView) findViewById(R.id.weixin);
        SkinResources skinResources = SkinManager.getInstance().getSkinResources();
        int loginColorPrimary = skinResources.getColor("skin_color_login_primary");
        // The skin returns -1 when it defines no color, and the default image tint is kept in that
        // case.
        if (loginColorPrimary != -1){
            qq.setImageColor(loginColorPrimary);
            weixin.setImageColor(loginColorPrimary);
        }
        Drawable selected = skinResources.getDrawable("skin_bg_login_border_bottom_selected");
        Drawable unSelected = skinResources.getDrawable("skin_bg_login_border_bottom_unselected");
        int colorSecond = skinResources.getColor("skin_color_login_second");
        if (colorSecond != -1){
            phoneInput.setHintTextColor(colorSecond);
            pwdInput.setHintTextColor(colorSecond);
        }
        // Each focus listener gets both drawables and its own row layout, to switch the row border
        // on focus.
        phoneInput.setOnFocusChangeListener(new LoginUsernameFocusListener(this, selected,
                mobileLayout, unSelected));
        LinearLayout pwdlayout = (LinearLayout) findViewById(R.id.login_pwd_layout);
        pwdInput.setOnFocusChangeListener(new LoginPasswordFocusListener(this, selected,
                pwdlayout, unSelected));
        findViewById(R.id.register).setOnClickListener(this);
        findViewById(R.id.forgot).setOnClickListener(this);
        // The third-party section is hidden even though its buttons already have click listeners.
        findViewById(R.id.login_thirdparty).setVisibility(View.GONE);
        findViewById(R.id.login_thirdparty_hint).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {

        // Only the register and forgot branches use this intent; both log an analytics event and
        // start with FLAG_ACTIVITY_NEW_TASK.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.login_submit: {

                confirmLoginType("mobile");
                break;
            }
            case R.id.register: {
                com.umeng.analytics.MobclickAgent.onEvent(this, "login_register", "登陆-注册");
                intent.setClass(this, RegisterPhoneActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            }
            case R.id.forgot: {
                com.umeng.analytics.MobclickAgent.onEvent(this, "login_forget_pwd", "登陆-忘记密码");
                intent.setClass(this, ForgotPwdActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            }
            case R.id.login_weixin: {
                confirmLoginType("wechat");
                break;
            }
            case R.id.login_qq: {
                confirmLoginType("qq");
                break;
            }
        }
    }

    private void confirmLoginType(String loginType) {
        String loginInType = AppUtils.getString(this, "SP_LAST_LOGIN_TYPE");
        String loginName = AppUtils.getString(this, "SP_LAST_LOGIN_NAME");

        boolean sameLoginTime = true;

        // With no stored type, nothing was logged in before and the login goes straight on.
        if (TextUtils.isEmpty(loginInType)) {
            sameLoginTime = true;
        } else {

            if (loginType.equals(loginInType)) {
                if ("mobile".equals(loginType)) {
                    // For phone logins only the typed number decides: stored name 'A' and typed
                    // 'B' lead to the dialog even though the type matches.
                    if (phoneInput.getText().toString().equals(loginName)) {
                        sameLoginTime = true;
                    } else {
                        sameLoginTime = false;
                    }
                } else {
                    sameLoginTime = true;
                }
            } else {
                sameLoginTime = false;
            }
        }

        if (sameLoginTime) {
            performLogin(loginType);
        } else {
            String confirmHint;
            String loginTypeText = "手机号";
            // The label is built from the previous login's type and name; a stored phone number is
            // masked before it is shown.
            if ("mobile".equals(loginInType)) {
                loginTypeText = "手机号";
                loginName = AppUtils.maskPhone(loginName);
            } else if ("qq".equals(loginInType)) {
                loginTypeText = "QQ-";
            } else if ("wechat".equals(loginInType)) {
                loginTypeText = "微信-";
            }
            loginTypeText = loginTypeText + loginName;
            confirmHint = String.format("您已用%s登录过，确定用新账户登录？", loginTypeText);
            // Login goes on only through the positive button's listener, which carries the
            // requested type; cancel takes a separate listener.
            new android.support.v7.app.AlertDialog.Builder(this)
                    .setTitle("温馨提示")
                    .setMessage(confirmHint)
                    .setPositiveButton("确定", new LoginRetryClickListener(this, loginType))
                    .setNegativeButton("取消", new LoginCancelListener(this))
                    .show();
        }
    }

    void handleLoginResult(LoginResultObject result, String loginType, String mobile) {
        LoginResultObject.LoginResult loginResult = result.getResults();
        // Both failure cases only log; no dialog or success handling follows.
        if (loginResult == null) {
            logger.error("login ok but null result !");
        } else if (loginResult.getUser() == null || TextUtils.isEmpty(loginResult.getUser().getUserId())) {
            logger.error("login result null user !");
        } else {

            boolean sameLoginTime = true;
            String loginInOpenId = AppUtils.getString(this, "SP_LAST_LOGIN_OPEN_ID");
            String loginInType = AppUtils.getString(this, "SP_LAST_LOGIN_TYPE");
            String loginName = AppUtils.getString(this, "SP_LAST_LOGIN_NAME");
            String openId;
            // The compared id is the passed value, or the account's phone number when it is empty;
            // finishLoginWithSync stores the phone for mobile logins and the auth token otherwise.
            if (TextUtils.isEmpty(mobile)) {
                openId = loginResult.getUser().getMobileNo();
            }else {
                openId = mobile;
            }
            // only a different account of the same third-party type asks for confirmation
            if (!openId.equals(loginInOpenId)) {
                if (!loginType.equals(loginInType)) {
                    sameLoginTime = true;
                } else if ("mobile".equals(loginType)) {
                    sameLoginTime = true;
                } else {
                    sameLoginTime = false;
                }
            }

            // A matching open id, a different type or a phone login all go straight to success;
            // only the dialog case waits for the user.
            if (sameLoginTime) {
                handleLoginSuccess(result, loginType);
            } else {
                String confirmHint;
                String loginTypeText = "手机号";
                if ("mobile".equals(loginInType)) {
                    loginTypeText = "手机号";
                    loginName = AppUtils.maskPhone(loginName);
                } else if ("qq".equals(loginInType)) {
                    loginTypeText = "QQ-";
                } else if ("wechat".equals(loginInType)) {
                    loginTypeText = "微信-";
                }
                loginTypeText = loginTypeText + loginName;
                confirmHint = String.format("您已用%s登录过，确定用新账户登录？", loginTypeText);
                new android.support.v7.app.AlertDialog.Builder(this)
                        .setTitle("温馨提示")
                        .setMessage(confirmHint)
                        .setPositiveButton("确定", new LoginRelogClickListener(this, result, loginType))
                        .setNegativeButton("取消", new LoginDismissListener(this))
                        .show();
            }
        }
    }

    final void performLogin(String loginType) {
        // A phone login does its checks and posts at once, with no throttle.
        if ("mobile".equals(loginType)) {
            unsubscribeAll();
        } else if ("qq".equals(loginType)) {
            long current = System.currentTimeMillis();
            // Accepts a click only if over 1000 ms passed since the last accepted one; clicks at
            // 5000 and 5600 start one authorization, a third at 6100 starts another (6100 − 5000 =
            // 1100). The first click passes because the field starts at -1.
            if (current - lastQqClickTime > 1000) {
                lastQqClickTime = current;
                com.umeng.analytics.MobclickAgent.onEvent(this, "login_qq", "登陆-QQ");
                ThirdPartyLoginManager.getInstance().loginWithQq(this, this);
            }
        } else if ("wechat".equals(loginType)) {
            long current = System.currentTimeMillis();
            if (current - lastWechatClickTime > 1000) {
                lastWechatClickTime = current;
                com.umeng.analytics.MobclickAgent.onEvent(this, "login_weichat", "登陆-微信");
                ThirdPartyLoginManager.getInstance().loginWithWeChat((Context) this, (ThirdPartyLoginManager.LoginCallback) this);
            }
        }
    }

    /**
     * Kept per type, so a click on one third-party button does not throttle the other.
     */
    long lastWechatClickTime = -1;
    long lastQqClickTime = -1;

    private void requestThirdPartyLogin(String authToken, String type, String nickName, String icon) {

        String extraUserId = JZApp.fetchCurrentUser().getUserId();
        // Saved here so finishLoginWithSync can store it as the open id after the server confirms.
        this.authToken = authToken;
        okhttp3.FormBody.Builder params = new okhttp3.FormBody.Builder();
        params.add(CUSER_ID, extraUserId);
        params.add("auth_token", authToken);
        params.add("type", type);
        // Nickname and icon are sent only when present and are not part of the signature.
        if (!TextUtils.isEmpty(nickName)) {
            params.add("crealname", nickName);
        }
        if (!TextUtils.isEmpty(icon)) {
            params.add("cicon", icon);
        }

        params.add(MERCHANT_ACCT_ID, MERCHANT_ID);
        params.add(SIGN_TYPE, SIGN_TYPE_VALUE);
        //渠道号
        params.add(SOURCE, AppUtils.getSourceId(getApplicationContext()));
        // The signature covers only sign type, merchant id and token, in this fixed order with the
        // key last; changing the order or a value breaks server checks.
        String signSrc = String.format(Locale.CHINA, "signType=%s&merchantacctId=%s&auth_token=%s&key=%s",
                SIGN_TYPE_VALUE, MERCHANT_ID, authToken, "YOUR_OAUTH_SIGN_KEY");
        String signMsg = AppUtils.hashString(signSrc, true);
        logger.debug("sign->%s", signMsg);
        // 设置签名串
        params.add(SIGN_MSG, signMsg);
        // type becomes the login type, and any value other than "mobile" selects the oauth
        // endpoint in postLoginRequest.
        postLoginRequest(params, type, authToken);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded to the manager first so its authorization result is handled before the base
        // class sees it.
        ThirdPartyLoginManager.getInstance()
                .onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void unsubscribeAll() {

        String mobile = phoneInput.getText().toString();
        String pwd = pwdInput.getText().toString();

        // Checks stop at the first failure, showing a toast and marking the field in error;
        // nothing is sent.
        if (!checkNetwork()) {
            return;
        }

        if (TextUtils.isEmpty(mobile)) {
            String error = getString(R.string.login_phone_error);
            showToast(error);
            phoneInput.setError(error);
            return;
        }

        boolean mobileLegal = AppUtils.matchesFirstRule(mobile);
        if (!mobileLegal) {
            String error = getString(R.string.reg_phone_error);
            showToast(error);
            phoneInput.setError(error);
            return;
        }

        if (TextUtils.isEmpty(pwd)) {
            String error = getString(R.string.login_pwd_error);
            showToast(error);
            pwdInput.setError(error);
            return;
        }

        // Passwords need at least six characters, counted before trimming, so surrounding spaces
        // count toward the six.
        if (pwd.length() <= 5) {
            String error = getString(R.string.reg_pwd_error);
            showToast(error);
            pwdInput.setError(error);
            return;
        }
        setProgressCancelable(false);
        //加盐哈希，然后再对sign原始串签名
        String passwordSrc = pwd.trim() + PWD_SALT_URL;
        String passwordMd5 = AppUtils.hashString(passwordSrc, false);
        // The literal repeats the values of SIGN_TYPE_VALUE and MERCHANT_ID, so changing a
        // constant means editing this string too; the hash of the hash-plus-salt is signed, not
        // the raw password.
        String srcString = "signType=1&merchantacctId=YOUR_MERCHANT_ID&mobileNo=" + mobile + "&pwd=" + passwordMd5;
        String signedString = AppUtils.hashString(srcString + "&key=" + SIGN_KEY, true);
        okhttp3.FormBody.Builder params = new okhttp3.FormBody.Builder();
        params.add(SIGN_TYPE, SIGN_TYPE_VALUE);
        // 平台商户号
        params.add(MERCHANT_ACCT_ID, MERCHANT_ID);
        // 手机号
        params.add(MOBILE_NO, mobile);
        // 用户密码
        params.add(PWD, passwordMd5);
        // 签名数据
        params.add(SIGN_MSG, signedString);

        // cuserid and the device fields added later are sent but not signed.
        params.add(CUSER_ID, JZApp.fetchCurrentUser().getUserId());
        postLoginRequest(params, "mobile", mobile);

    }

    /**
     * Adds device details to the same builder and returns it; the resolution is width*height, e.g.
     * "1080*1920".
     */
    private okhttp3.FormBody.Builder addDeviceInfo(okhttp3.FormBody.Builder params) {
        params.add("cmodel", Build.MODEL);
        params.add("cphoneos", "Android_" + Build.VERSION.RELEASE + "_" + Build.DISPLAY);
        params.add("cphonebrand", Build.BRAND);
        Display display = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        params.add("cres", point.x + "*" + point.y);
        return params;
    }

    private void postLoginRequest(okhttp3.FormBody.Builder requestParams, String loginType, String authId) {
        // The progress shown here is dismissed by the failure callbacks or the success path, not
        // by this method.
        showProgress();

        String url;
        if ("mobile".equals(loginType)) {
            url = "https://jz.accounting.example/user/login.go";
        } else {
            url = "https://jz.accounting.example/oauth/oauthlogin.go";
        }
        requestParams = addDeviceInfo(requestParams);
        // The callback keeps this activity, the login type and authId, which is the phone number
        // for phone logins and the auth token otherwise.
        HttpUtils.requestAsync(getApplicationContext(), url, requestParams, new LoginResultCallback(this, loginType, authId));
    }

    void handleLoginSuccess(LoginResultObject result, String loginType) {

        LoginResultObject.LoginResult loginResult = result.getResults();
        if (loginResult == null) {
            logger.error("login ok but null result !");
        } else {

            // appId and accessToken are saved before the user is checked, so they are written even
            // when the user turns out null.
            AppUtils.saveString(getApplicationContext(), "appId", loginResult.getAppId());
            AppUtils.saveString(getApplicationContext(), "accessToken", loginResult.getAccessToken());

            User user = loginResult.getUser();
            if (user == null || user.getUserId() == null) {
                dismissProgress();
                showToast("登录失败，空用户！");
            } else {
                // If the returned account is already the current user, nothing is saved locally
                // and the flow moves straight on.
                if (user.getUserId().equals(JZApp.fetchCurrentUser().getUserId())) {
                    dismissProgress();
                    onUserLoggedIn(user, loginType);
                } else {
                    // A fund password stored under the user's id is put back on the user before
                    // saving, so a fresh login keeps it.
                    String realFundPwd = AppUtils.getString(this, user.getUserId());
                    if (!TextUtils.isEmpty(realFundPwd)) {
                        user.setFundPwd(realFundPwd);
                    }
                    // Saving runs on the computation scheduler and the result is handled on the
                    // main thread; the map step receives the whole login result.
                    addSubscription(DaoProvider.getInstance().getUserDataDao()
                            .saveLoginData(getApplicationContext(),
                                    loginResult.getUser(), loginResult.getFundInfo(), loginResult.getUserBill(), loginResult.getBooksType(), loginResult.getMembers())
                            .map(new LoginCheckUpdateFunc(this, loginResult))
                            .subscribeOn(rx.schedulers.Schedulers.computation()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(new LoginConflictAction(this, user, loginType), new LoginSaveErrorAction(this)));
                }
            }
        }
    }

    void onUserLoggedIn(User user, String loginType) {
        showToast(getString(R.string.login_success_toast));
        AppUtils.saveString(getApplicationContext(), "userId", user.getUserId());
        // This comparison must run before setCurrentUser replaces the current user, or it would
        // always match.
        if (getIntent().getBooleanExtra(PARAM_TYPE_FORGET_LOCK_PWD, false)
            || JZApp.fetchCurrentUser().getUserId().equals(user.getUserId())) {
            JZApp.setCurrentUser(user);
            // The fund password is cleared on this object before it is written through updateUser.
            user.setFundPwd(null);
            addSubscription(DaoProvider.getInstance()
                    .getUserAccountDao().updateUser(getApplicationContext(), user)
                    .subscribeOn(rx.schedulers.Schedulers.computation()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new LoginUpdateUserAction(this, user, loginType), new LoginUpdateErrorAction(this)));
        } else {
            JZApp.setCurrentUser(user);
            // A different account takes the full path: sync registration, broadcasts, and saving
            // the last-login keys.
            finishLoginWithSync(user, loginType);
        }

    }

    void finishLoginWithSync(User user, String loginType) {
        SyncService.addSyncAccount(getApplicationContext(), user);
        // Built from the current user, which the caller has just set to this user, and marked
        // checked before it is posted.
        SelectableUser selectableUser = new SelectableUser(JZApp.fetchCurrentUser());
        selectableUser.setChecked(true);
        JZApp.getAppState().post(selectableUser);
        JZApp.getAppState().post(new UserSelfItem(user));
        SyncService.startSync(getApplicationContext(), true, user.getUserId());
        SignatureService.start(this);
        AppUtils.saveString(getApplicationContext(), "SP_LAST_LOGIN_ID", user.getUserId());
        AppUtils.saveString(getApplicationContext(), "SP_LAST_LOGIN_TYPE", loginType);
        String loginName = user.getRealName();
        // Third-party logins store the real name and the saved token; phone logins with a number
        // store the phone for both, e.g. name and open id both become the number.
        String openId = authToken;
        if ("mobile".equals(loginType) && !TextUtils.isEmpty(user.getMobileNo())) {
            loginName = user.getMobileNo();
            openId = loginName;
        }

        AppUtils.saveString(getApplicationContext(), "SP_LAST_LOGIN_NAME", loginName);
        AppUtils.saveString(getApplicationContext(), "SP_LAST_LOGIN_OPEN_ID", openId);
        // The keys saved just above are what confirmLoginType and handleLoginResult compare on the
        // next login.
        finish();
    }

    @Override
    public void onLoginFailed(String platform, String s) {
        // Both failure callbacks dismiss the progress that onAuthStarted showed.
        dismissProgress();
        showToast(s);
    }

    @Override
    public void onLoginError(String platform, String s, @android.support.annotation.Nullable Throwable throwable) {
        dismissProgress();
        showToast(s);
        logger.error(platform + "三方登录失败！->" + s, throwable);
    }

    @Override
    public void onAuthStarted(String platform  ) {
        showProgress();
    }

    @Override
    public void onLoginSuccess(String platform, ThirdPartyLoginManager.LoginResult loginResult) {
        showToast("授权成功，登录中...");
        logger.debug(platform + "授权成功->" + loginResult);
        // The platform's openId is sent as the auth token, and the platform name becomes the login
        // type.
        requestThirdPartyLogin(loginResult.openId, platform, loginResult.nickName, loginResult.icon);
    }
}
