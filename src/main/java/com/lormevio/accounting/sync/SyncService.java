/*
 * IntentService that runs user data jobs one Intent at a time: the static starters build Intents
 * carrying an action and an optional user id, and onHandleIntent holds a wake lock, makes sure a
 * current user exists, loads the target user and hands it to ServiceActionSubscriber. The sync
 * path goes from syncUserData to performSync, which packs local changes since the last push into a
 * JSON file, zips and uploads it with signed headers, unzips the server's reply and applies it.
 * Other jobs log out, repull data from a backup upload, or clear and reinitialise a user's data.
 */
package com.lormevio.accounting.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;

import com.lormevio.accounting.R;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.dao.UserDataDao;
import com.lormevio.accounting.dao.UserService;
import com.lormevio.accounting.ledger.JZApp;
import com.lormevio.accounting.model.SelectableUser;
import com.lormevio.accounting.model.UserSelfHolder;
import com.lormevio.accounting.model.UserSelfItem;
import com.lormevio.accounting.util.AppUtils;
import com.lormevio.accounting.util.Logger;
import com.lormevio.accounting.util.ZipUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.UUID;

public class SyncService extends IntentService {
    /**
     * These action strings are matched literally in ServiceActionSubscriber, so renaming one here
     * needs the same change there.
     */
    private final static String ACTION_CHECK_FOR_SYNC = "CHECK_FOR_SYNC";
    private final static String ACTION_FORCE_SYNC = "FORCE_SYNC";
    private final static String ACTION_DO_LOGOUT = "DO_LOGOUT";
    private final static String ACTION_CHECK_USER = "CHECK_USER";
    private final static String ACTION_REPULL_ALL_DATA = "REPULL_ALL_DATA";
    private final static String ACTION_CLEAN_ALL_DATA = "CLEAN_ALL_DATA";
    /**
     * Extra holding the target user id; when it is missing or empty, loadUser uses the app's
     * current user.
     */
    private final static String PARAM_USER_ID = "PARAM_USER_ID";

    /**
     * Static so getCurrentUserId can read it without an instance; syncUserData sets it and
     * onHandleIntent sets it back to null at the end of every call.
     */
    private static String currentUserId = null;

    /**
     * Package-visible so helpers such as ServiceActionSubscriber can log through the service's
     * logger.
     */
    Logger logger = new Logger();

    public SyncService() {
        super("SyncService");
    }

    /**
     * CHECK_USER has no branch in ServiceActionSubscriber, so its effect is the ensureUserLoaded
     * step that every intent runs.
     */
    public static void checkUser(Context context){
        Intent intent = new Intent(context,SyncService.class);
        intent.setAction(ACTION_CHECK_USER);
        context.startService(intent);
    }

    /**
     * No user id is attached, so loadUser falls back to the app's current user.
     */
    public static void logout(Context context) {
        Intent intent = new Intent(context, SyncService.class);
        intent.setAction(ACTION_DO_LOGOUT);
        context.startService(intent);
    }

    /**
     * 重新拉取云端数据
     */
    public static void repullAllData(Context context,String userId){
        Intent intent = new Intent(context, SyncService.class);
        intent.setAction(ACTION_REPULL_ALL_DATA);
        intent.putExtra(PARAM_USER_ID,userId);
        context.startService(intent);
    }

    /**
     * 清理所有数据
     */
    public static void cleanAllData(Context context,String userId){
        Intent intent = new Intent(context, SyncService.class);
        intent.setAction(ACTION_CLEAN_ALL_DATA);
        intent.putExtra(PARAM_USER_ID,userId);
        context.startService(intent);
    }

    /**
     * forceSync picks FORCE_SYNC, which ignores the network setting; otherwise CHECK_FOR_SYNC lets
     * shouldSyncAll decide, and a null or empty userId means the current user is synced.
     */
    public static void startSync(Context context, boolean forceSync, String userId) {
        Intent intent = new Intent(context, SyncService.class);
        intent.setAction(forceSync ? ACTION_FORCE_SYNC : ACTION_CHECK_FOR_SYNC);
        intent.putExtra(PARAM_USER_ID, userId == null ? null : userId);
        context.startService(intent);
    }

    /**
     * Created on the first intent and reused afterwards; each onHandleIntent call acquires it once
     * and releases it once.
     */
    PowerManager.WakeLock wakeLock;

    @Override
    protected void onHandleIntent(Intent intent) {
        //开启休眠锁，保证本操作不受影响
        if (wakeLock == null) {
            PowerManager powerManager = ((PowerManager) getSystemService(POWER_SERVICE));
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AccountRemindService");
        }
        // This acquire has no timeout, so the release at the end of the method is what frees the
        // lock.
        wakeLock.acquire();
        // This comes before loadUser because loadUser falls back to the app's current user when
        // the intent carries no id.
        ensureUserLoaded();
        loadUser(intent.getStringExtra(PARAM_USER_ID))
                .subscribe(new ServiceActionSubscriber(this,intent));

        // Cleared once the chosen action has been dispatched; the next syncUserData call sets it
        // again.
        currentUserId = null;
        wakeLock.release();
    }

    private rx.Observable<User> loadUser(String userId) {
        // An empty or missing id selects the in-memory current user; any other id is read from the
        // account DAO.
        return TextUtils.isEmpty(userId) ?
                rx.Observable.just(JZApp.fetchCurrentUser()) :
                DaoProvider.getInstance().getUserAccountDao()
                        .getUserById(this.getApplicationContext(), userId);
    }

    /**
     * An unset preference is saved as "true" on first use, so by default sync runs on any network.
     * Example: a stored "false" with Wi-Fi connected gives true, and a stored "false" on mobile
     * data gives false; any stored text other than "true" counts as false.
     */
    final boolean shouldSyncAll() {
        String syncAllNet = AppUtils.getString(this, "SP_KEY_SYNC_ALL_NET");
        if (TextUtils.isEmpty(syncAllNet)) {
            syncAllNet = "true";//非wifi情况，默认也进行同步
            AppUtils.saveString(this, "SP_KEY_SYNC_ALL_NET", syncAllNet);
        }
        return Boolean.valueOf(syncAllNet) || AppUtils.isWifiConnected(this);//仅允许wifi同步或者明确允许非wifi同步
    }

    /**
     * For a registered user the current user is resolved again through ResolveUserFunc and
     * switched by SwitchUserObserver; then the stored userId, appId and accessToken are cleared,
     * and the app state gets two posts built from whatever JZApp.fetchCurrentUser now returns.
     */
    void logoutUser(User user) {
        if (user.isUserRegistered()) {
            UserService userService = DaoProvider.getInstance().getUserAccountDao();
            userService.getCurrentUser(this).flatMap(new ResolveUserFunc(this, userService)).subscribe(new SwitchUserObserver(this));
        }
        //退出应用，清除当前用户信息
        AppUtils.saveString(getApplicationContext(), "userId", null);
        AppUtils.saveString(getApplicationContext(), "appId", null);
        AppUtils.saveString(getApplicationContext(), "accessToken", null);
        JZApp.getAppState().post(new UserSelfItem(JZApp.fetchCurrentUser()));
        JZApp.getAppState().post(new SelectableUser(JZApp.fetchCurrentUser()));

        // The user passed in is synced here, not the newly current one, so the logged-out
        // account's local changes since its last push are still uploaded before the reminder and
        // signature services restart.
        syncUserData(user);

        AccountRemindService.start(getApplicationContext());
        SignatureService.start(this);
    }

    /**
     * Runs only when no current user is cached; loadCurrentUser finds or builds one, and
     * CreateUserSubscriber takes the result.
     */
    private void ensureUserLoaded() {
        if (JZApp.getCurrentUser() == null) {
            loadCurrentUser(this).subscribe(new CreateUserSubscriber(this));
        }
    }

    /**
     * The user stored under "userId" is looked up, and the result then passes through
     * UserOrCreateFunc and UserOrGenerateFunc with the same DAO and application context; first()
     * keeps only the first User emitted and ends the stream, and an empty stream ends in an error.
     */
    public static rx.Observable<User> loadCurrentUser(Context context){
        final String userId = AppUtils.getString(context, "userId");

        final UserService userService = DaoProvider.getInstance().getUserAccountDao();
        final Context appContext = context.getApplicationContext();
        return userService
                .getUserById(appContext, userId)
                .flatMap(new UserOrCreateFunc(userService,appContext))
                .flatMap(new UserOrGenerateFunc(userService,appContext))
                .first();
    }

    /**
     * Registers the user's sync account with AccountManager; only when addAccountExplicitly
     * reports a newly added account are periodic sync, syncability and automatic sync turned on
     * for the app's provider authority, so an account that already exists keeps its settings.
     */
    public static void addSyncAccount(Context context, User user) {

        final String authority = context.getResources().getString(R.string.provider_authority);

        final Account newAccount = AuthenticatorService.getAccount(context, user);

        // Get an instance of the Android account manager
        final AccountManager accountManager = (AccountManager) context.getSystemService(ACCOUNT_SERVICE);
        if (accountManager.addAccountExplicitly(newAccount, null, null)) {
            /*
             * If you don't set android:syncable="true" in
             * in your <provider> element in the manifest,
             * then call context.setIsSyncable(account, AUTHORITY, 1)
             * here.
             */
            //每1个钟小时同步一次
            final long SYNC_FREQUENCY = 60 * 60;
            // The period is in seconds: 60 * 60 = 3600, so one sync per hour, with an empty extras
            // bundle.
            ContentResolver.addPeriodicSync(newAccount, authority, Bundle.EMPTY, SYNC_FREQUENCY);
            ContentResolver.setIsSyncable(newAccount, authority, 1);
            ContentResolver.setSyncAutomatically(newAccount, authority, true);
        }
    }

    /**
     * Marks this user as the one being synced and posts the user to the app state, then reads the
     * user's last-modified time; SyncByTimeFunc turns that into the sync work, and
     * SyncResultSubscriber receives the outcome.
     */
    void syncUserData(User user) {
        currentUserId = user.getUserId();
        JZApp.getAppState().post(new UserSelfHolder(user));

        DaoProvider.getInstance().getUserDataDao()
                //获取上次同步时间
                .getLastModified(getApplicationContext(), user.getUserId())
                        //进行同步操作
                .flatMap(new SyncByTimeFunc(this, user))
                .subscribe(new SyncResultSubscriber(this, user));
    }

    /**
     * One sync round in which each map step passes a File to the next. UploadFileMapper gets the
     * new and the previous version in that order, so the server receives the current time as the
     * timestamp header and lastModified as iversion.
     */
    rx.Observable<Boolean> performSync(User user, long lastModified) {
        //上次提交版本
        final long lastPushVersion = lastModified;

        // Taken once so that the sync record, the upload timestamp and the applied reply all use
        // the same value.
        final long syncPushVersion = System.currentTimeMillis();
        return packLocalData(user, lastPushVersion)
                .map(new AddSyncRecordFunc(this, user, syncPushVersion))//打包同步，并构建同步文件记录
                .map(new ZipSyncFileFunc(this))//压缩同步文件
                .map(new UploadFileMapper(this, user, syncPushVersion, lastPushVersion))//上传至服务器
                .map(new UnzipAndCleanMapper(this))//解压服务器返回的文件
                .flatMap(new SyncFileFunc(this, user, syncPushVersion)); //同步返回的服务数据
    }

    /**
     * Posts the sync zip with identity headers and a signature, then streams the reply body into
     * cache/server.zip, replacing any earlier file; it returns that file, or null when the call or
     * the copy throws IOException.
     */
    File uploadSyncData(User user, long syncTime, long pushVersion, File syncFile) {

        final long executeStartTime = System.currentTimeMillis();
        // A missing IMEI becomes an empty string, so the header value is never null and the
        // signature text below uses the same IMEI value the header sends; the signature joins user
        // id, IMEI, timestamp, source id and push version with a fixed suffix, which are the same
        // values sent as headers.
        if (TextUtils.isEmpty(user.getIMEI())) {
            user.setIMEI("");
        }

        //文件MD5
        final String md5 = ZipUtils.md5(syncFile);
        //程序标记
        final String sourceId = AppUtils.getSourceId(this);
        //签名
        final String sign = AppUtils.hashString(user.getUserId() + user.getIMEI() + syncTime + sourceId + pushVersion + "SIGN_SALT_PLACEHOLDER", false);

        // The whole file is one multipart part named "file" and typed application/zip; md5Code
        // carries its checksum, or an empty value when ZipUtils.md5 returns null.
        final okhttp3.MultipartBody requestBody = new okhttp3.MultipartBody.Builder()
                .addFormDataPart("file", syncFile.getName(), okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/zip"), syncFile))
                .build();

        //定制请求体
        final okhttp3.Request request = new okhttp3.Request.Builder().url("https://sync.example/sync/syncdata.go")
                .addHeader("cuserid", user.getUserId())
                .addHeader("imei", user.getIMEI())
                .addHeader("timestamp", String.valueOf(syncTime))
                .addHeader("source", sourceId)
                .addHeader("iversion", String.valueOf(pushVersion))
                .addHeader("md5Code", md5 == null ? "" : md5)
                .addHeader("sign", sign)
                .post(requestBody)
                .build();

        // The HTTP status is not read: any reply body is written to server.zip, which is why
        // unzipServerFile logs the file's first line when unzipping fails.
        try {
            //返回数据流
            InputStream inputStream = JZApp.getHttpClient().newCall(request).execute().body().byteStream();

            //取出先返回数据文件
            File serverFile = new File(getCacheDir(), "server.zip");
            FileOutputStream fileOutputStream = new FileOutputStream(serverFile, false);
            // Copies in 1024-byte chunks; had is the number of bytes actually read, so a short
            // last chunk of, say, 300 bytes writes only those 300.
            byte[] chars = new byte[1024];
            int had;
            while ((had = inputStream.read(chars, 0, 1024)) != -1) {
                fileOutputStream.write(chars, 0, had);
            }
            fileOutputStream.flush();
            AppUtils.closeQuietly(inputStream);
            AppUtils.closeQuietly(fileOutputStream);

            return serverFile;
        } catch (IOException e) {
            logger.error("sync execute call failed", e);
        } finally {
            // Runs on success and failure alike and logs the milliseconds since executeStartTime.
            logger.debug("server execute cost time %dms", System.currentTimeMillis() - executeStartTime);
        }
        return null;
    }

    //解压服务器返回的数据文件
    File unzipServerFile(File serverFile) {
        //服务器返回解压目录
        File serverUnZipDir = new File(getCacheDir(), "unZipDir");
        // The cache/unZipDir folder is created on first use; otherwise its current files are
        // deleted first, so only this reply's files are left in it.
        if (!serverUnZipDir.isDirectory()) {
            serverUnZipDir.mkdirs();
        } else {
            //清空缓存目录
            File[] files = serverUnZipDir.listFiles();
            for (File cacheFile : files) {
                cacheFile.delete();
            }
        }
        try {

            ZipUtils.unzip(serverFile, serverUnZipDir);

            // The first regular file ending in .json is returned; entries checked before it are
            // deleted, and entries after it remain until the next call clears the folder.
            // listFiles has no fixed order, so if there are several JSON files, which one is
            // returned is not defined.
            for (File file : serverUnZipDir.listFiles()) {
                if (file.isFile() && file.getName().endsWith(JSON_SUFFIX)) {
                    return file;
                } else {
                    //删除这些杂乱文件
                    file.delete();
                }

            }
            // Reached when the reply held no JSON file; the method then returns null.
            logger.error("Could't find *%s file from server zip file. No json file ?", JSON_SUFFIX);
        } catch (Throwable e) {
            // Any failure, such as a reply that is not a zip, logs the reply's first line to show
            // a plain-text server message, then is rethrown as RuntimeException so the Rx chain
            // ends in onError.
            logger.error("unZip server file failed!");
            try {
                BufferedReader reader = new BufferedReader(new FileReader(serverFile));
                String line = reader.readLine();
                logger.error("server file first line msg ->%s", line);
                AppUtils.closeQuietly(reader);
            } catch (Exception e1) {

            }
            throw new RuntimeException(e);
        }
        return null;
    }

    //查询本地数据
    private rx.Observable<File> packLocalData(User user, final long syncTime) {
        // Each DAO query returns the user's changes since syncTime. zipWith pairs the sources item
        // by item, so one merged set is built from the first item of every source; if any source
        // emits nothing, no file is written and the sync chain completes with no result.
        final DaoProvider daoProvider = DaoProvider.getInstance();
        final Context appContext = getApplicationContext();
        return daoProvider.getUserAccountDao()
                .getUsersSince(appContext, user, syncTime)
                .zipWith(daoProvider.getUserBillDao().getSyncData(appContext, user, syncTime),
                        new MergeToSyncDataFunc(this))
                .zipWith(daoProvider.getUserBillDao().getSyncBillTypes(appContext, user, syncTime),
                        new AttachBillTypesFunc(this))
                .zipWith(daoProvider.getFundAccountDao().getSyncData(appContext, user, syncTime),
                        new AttachFundAccountsFunc(this))
                .zipWith(daoProvider.getBudgetSpendDao().getSyncData(appContext, user, syncTime),
                        new AttachUserChargesFunc(this))
                .zipWith(daoProvider.getAutoConfigDao().getSyncData(appContext, user, syncTime),
                        new AttachAutoConfigsFunc(this))
                .zipWith(daoProvider.getBudgetDao().getSyncData(appContext, user, syncTime),
                        new AttachBudgetsFunc(this))
                .zipWith(daoProvider.getBooksTypeDao().getSyncData(appContext, user, syncTime),
                        new AttachBooksTypesFunc(this))
                .zipWith(daoProvider.getMemberDao().getSyncData(appContext, user, syncTime),
                        new AttachMembersFunc(this))
                .zipWith(daoProvider.getMemberChargeDao().getSyncData(appContext, user, syncTime),
                        new AttachMemberChargesFunc(this))
                .map(new PrepareDataFunc(this))//准备同步数据
                .map(new WriteJsonFileFunc(this));//同步数据写入json文件
    }

    /**
     * Nothing runs until the result is subscribed. The server JSON is parsed by
     * ParseServerResponseAction, then passes through AfterMergeFunc and SyncAllTablesFunc with
     * syncVersion, and CheckFlowMemberAction runs as a side step on each result.
     */
    rx.Observable<Boolean> applySyncData(final File file, final User user, final long syncVersion, boolean isPersonalBillExist) {
        return rx.Observable.create(new ParseServerResponseAction(this, file, user)) //解析服务数据
                .map(new AfterMergeFunc(this, isPersonalBillExist, user))
                .map(new SyncAllTablesFunc(this, syncVersion, user))//同步服务端数据
                .doOnNext(new CheckFlowMemberAction(this, user));
    }


    /**
     * Deletes the user's rows DAO by DAO and returns the summed count. An SQLException from any
     * DAO makes the method return 0, and earlier deletes are not undone here: for example, 5 bills
     * and 2 books deleted before a failure gives 0, not 7.
     */
    int dropUserData(User user) {
        int dropCount = 0;
        final DaoProvider daoProvider = DaoProvider.getInstance();
        try {
            dropCount += daoProvider.getUserBillDao().dropUserData(getApplicationContext(), user);

            dropCount += daoProvider.getBooksTypeDao().dropUserData(getApplicationContext(), user);

            dropCount += daoProvider.getFundAccountDao().dropUserData(getApplicationContext(), user);

            dropCount += daoProvider.getAutoConfigDao().dropUserData(getApplicationContext(), user);

            dropCount += daoProvider.getBudgetDao().dropUserData(getApplicationContext(), user);

            dropCount += daoProvider.getMemberChargeDao().dropUserData(getApplicationContext(), user);
            dropCount += daoProvider.getMemberDao().dropUserData(getApplicationContext(), user);
            dropCount += daoProvider.getBudgetSpendDao().dropUserData(getApplicationContext(), user);
        } catch (SQLException e) {
            logger.error("drop dropUserPrimaryData failed!", e);
            return 0;
        }

        logger.debug("drop dropUserData count->" + dropCount);
        return dropCount;
    }

    /**
     * The stored last-modified time is dropped when IsPositiveFunc rejects it, and then nothing
     * further happens; otherwise CountTransactionsFunc's result goes to ReuploadObserver.
     */
    final void clearBooksData(User user) {
        DaoProvider daoProvider = DaoProvider.getInstance();
        final UserDataDao userDataDao = daoProvider.getUserDataDao();
        userDataDao.getLastModified(getApplicationContext(), user.getUserId())
                .filter(new IsPositiveFunc(this))
                .flatMap(new CountTransactionsFunc(this, userDataDao, user))
                .subscribe(new ReuploadObserver(this, user));
    }

    /**
     * The same requestStartTime is given to the record, upload and merge steps, so all of them
     * refer to one version of this pull.
     */
    final void repullUserData(User user) {
        final long requestStartTime = System.currentTimeMillis();

        rx.Observable.create(new UserBackupWriter(this, user))  //打包用户备份数据
                .map(new AddSyncRecordCopyFunc(this, user, requestStartTime))//构建同步文件记录
                .map(new ZipSyncFileCopyFunc(this))//压缩同步文件
                .map(new UploadSyncFileFunc(this, user, requestStartTime))//上传至备份服务器
                .map(new CompressSyncFileFunc(this))//解压服务器返回的文件
                .flatMap(new MergeFileFunc(this, user, requestStartTime))//使用服务器返回数据，合并本地数据
                .subscribe(new NotifyPullResultObserver(this));
    }

    final void cleanAllUserData(User user) {
        // A new random id is made on each call and passed to both InitUserDataAction and
        // FetchUserFunc, so both steps use the same new user id.
        final String newUserId = UUID.randomUUID().toString();
        rx.Observable.create(new InitUserDataAction(this, user, newUserId))
                .map(new CleanAllDataFunc(this, user))
                .flatMap(new FetchUserFunc(this, user, newUserId))
                .map(new AddDefaultDataFunc(this))
                .subscribe(new UserInitSubscriber(this));
    }

    /**
     * Returns the id set by the latest syncUserData call, or null once onHandleIntent has finished
     * its intent.
     */
    public static String getCurrentUserId() {
        return currentUserId;

    }

    private final static String JSON_SUFFIX = ".json";

    /**
     * Checked exception that carries a numeric code along with the message.
     */
    static class SyncException extends Exception {
        int code;

        SyncException(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }
}
