/*
 * Holds compile-time constants shared across the app: key strings for stored values, time spans,
 * table names, a database file name, and full endpoint URLs on a single host. The class has only
 * static final fields, so callers read them directly, for example AppConstants.USER_TABLE. String
 * and primitive constants set from literals are inlined into each caller at compile time, so
 * callers must be recompiled after a value here changes.
 */
package com.lormevio.accounting.util;

@SuppressWarnings("unused")
public final class AppConstants {
    public final static String UPDATE_HINT_TIME_KEY = "SP_KEY_UPDATE_HINT_TIME";
    public final static String LAST_LOGOUT_KEY = "SP_LAST_LOGOUT";
    /**
     * The L suffix makes this long arithmetic: 60 × 1000 = 60000 ms.
     */
    public static final long ONE_MINUTE_MILLIS = 60 * 1000L;
    /**
     * Derived from ONE_MINUTE_MILLIS, giving 5 × 60000 = 300000 ms, so changing the minute value
     * changes this one too.
     */
    public static final long FIVE_MINUTES_MILLIS = 5 * ONE_MINUTE_MILLIS;
    /**
     * This value is in seconds, unlike the two millisecond values above: 60 × 60 = 3600. Comparing
     * it with a millisecond timestamp without first multiplying by 1000 gives a span 1000 times
     * too short.
     */
    public final static long ONE_HOUR_SECONDS = 60 * 60L;
    public final static int RETRY_COUNT = 2;
    /**
     * Table name strings, each with the bk_ prefix. A value here is only text, so changing it does
     * not rename any table that already exists.
     */
    public static final String USER_TABLE = "bk_user";
    public static final String USER_BILL_TABLE = "bk_user_bill";
    public static final String USER_CHARGE_TABLE = "bk_user_charge";
    public static final String BILL_TYPE_TABLE = "bk_bill_type";
    public static final String FUND_INFO_TABLE = "bk_fund_info";
    public static final String SYNC_TABLE = "bk_sync";
    public static final String USER_BUDGET_TABLE = "bk_user_budget";
    public static final String CHARGE_PERIOD_CONFIG_TABLE = "bk_charge_period_config";
    public static final String CHARGE_IMAGE_TABLE = "bk_charge_image";
    public static final String ACCOUNT_REMIND_TABLE = "bk_account_remind";
    public static final String BOOKS_TYPE_TABLE = "bk_books_type";
    public static final String MEMBER_TABLE = "bk_member";
    public static final String MEMBER_CHARGE_TABLE = "bk_member_charge";

    /**
     * Each endpoint spells out the full host rather than building on BASE_URL, so a host change
     * means editing every URL line as well as BASE_URL.
     */
    public static final String SYNC_DATA_URL = "https://api.ledger.example/sync/syncdata.go";
    public static final String REGISTER_CHECK_URL = "https://api.ledger.example/user/mobregisterchk.go";
    public static final String VERIFY_CODE_CHECK_URL = "https://api.ledger.example/user/mobyzmchk.go";
    public static final String REGISTER_URL = "https://api.ledger.example/user/mobregister.go";
    public static final String FORGET_PASSWORD_URL = "https://api.ledger.example/user/forgetpwd.go";
    public static final String FORGET_PASSWORD_VERIFY_URL = "https://api.ledger.example/user/forgetpwdyz.go";
    public static final String RESET_PASSWORD_URL = "https://api.ledger.example/user/resetpwd.go";
    public static final String BASE_URL = "https://api.ledger.example";
    public static final String LOGIN_URL = "https://api.ledger.example/user/login.go";
    public static final String UPLOAD_ICON_URL = "https://api.ledger.example/user/uploadIcon.go";
    public static final String TRADE_START_URL = "https://api.ledger.example/trade/start.go";
    public static final String MODIFY_USER_URL = "https://api.ledger.example/user/modify.go";
    public static final String USER_SIGN_IN_URL = "https://api.ledger.example/user/userSignIn.go";
    public static final String SYNC_IMAGE_URL = "https://api.ledger.example/sync/syncimg.go";
    public static final String OAUTH_LOGIN_URL = "https://api.ledger.example/oauth/oauthlogin.go";
    public static final String SEND_CHARGE_EMAIL_URL = "https://api.ledger.example/user/sendChargeEmail.go";
    public static final String THEMES_URL = "https://api.ledger.example/user/themes.go";
    public static final String BANNER_URL = "https://api.ledger.example/app/banner.json";
    public static final String INIT_USER_DATA_URL = "https://api.ledger.example/user/initUserData.go";

    /**
     * This is an HTTPS base, like BASE_URL. It is used together with IMAGE_SYNC_PATH.
     */
    public static final String HTTP_BASE_URL = "https://api.ledger.example";
    /**
     * The path starts and ends with a slash, while HTTP_BASE_URL has no trailing slash.
     * Concatenating base + "/image/sync/" + name therefore gives a path with exactly one slash at
     * each joint.
     */
    public static final String IMAGE_SYNC_PATH = "/image/sync/";

    /**
     * This is only a file name, with no directory part.
     */
    public static final String DATABASE_NAME = "jz.db";
    /**
     * These hold key names, not the user id, app id or token themselves.
     */
    public static final String USER_ID_KEY = "userId";
    public static final String APP_ID_KEY = "appId";
    public static final String ACCESS_TOKEN_KEY = "accessToken";
    public static final String SIGN_KEY = "YOUR_SIGN_KEY";
    /**
     * If a value was saved under one of these strings, changing the string means a later lookup
     * with the new one no longer finds it.
     */
    public static final String SYNC_ALL_NET_KEY = "SP_KEY_SYNC_ALL_NET";
    public static final String LAST_CHOOSE_FUND_ID_KEY = "SP_KEY_LAST_CHOOSE_FUND_ID";
    public static final String LOGIN_HINT_TIME_KEY = "SP_KEY_LOGIN_HINT_TIME";
    public static final String LAST_LOGIN_ID_KEY = "SP_LAST_LOGIN_ID";
    public static final String LAST_LOGIN_TYPE_KEY = "SP_LAST_LOGIN_TYPE";
    public static final String LAST_LOGIN_NAME_KEY = "SP_LAST_LOGIN_NAME";
    public static final String LAST_LOGIN_OPEN_ID_KEY = "SP_LAST_LOGIN_OPEN_ID";

    public static final String ACCOUNT_TREE_KEY = "accountTree";
    public static final String ACCOUNT_TREE_URL_KEY = "accountTreeUrl";
    public static final String WATERING_TREE_KEY = "wateringTree";
    public static final String WATERING_TREE_URL_KEY = "wateringTreeUrl";
    public static final String SIGN_TIME_KEY = "signTime";
    public static final String SIGN_DAYS_KEY = "signDays";

    public static final String FORCE_UPDATE_KEY = "forceUpdate";
    public static final String FORCE_UPDATE_VER_KEY = "forceUpdateVer";//强制更新的版本号
    public static final String FORCE_UPDATE_URL_KEY = "forceUpdateUrl";//强制更新的ＵＲＬ
    public static final String FORCE_UPDATE_MSG_KEY = "forceUpdateMsg";//强制更新的消息


    public static final String START_BG_KEY = "SP_START_BG";
}
