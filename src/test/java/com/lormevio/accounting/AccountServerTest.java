package com.lormevio.accounting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SyncResult;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.Member;
import com.lormevio.accounting.db.MemberCharge;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.UserCharge;
import com.lormevio.accounting.ledger.ChangePwdActivity;
import com.lormevio.accounting.ledger.ForgotPwdActivity;
import com.lormevio.accounting.ledger.ForgotPwdConfirmActivity;
import com.lormevio.accounting.ledger.JZApp;
import com.lormevio.accounting.ledger.LoginActivity;
import com.lormevio.accounting.ledger.MainActivity;
import com.lormevio.accounting.ledger.RegisterPhoneActivity;
import com.lormevio.accounting.ledger.RegisterPwdActivity;
import com.lormevio.accounting.ledger.RegisterVerifyCodeActivity;
import com.lormevio.accounting.ledger.SetupMoreActivity;
import com.lormevio.accounting.ledger.UserCenterActivity;
import com.lormevio.accounting.server.Server;
import com.lormevio.accounting.sync.SyncAdapter;
import com.lormevio.accounting.util.AppUtils;
import com.lormevio.accounting.util.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.FormBody;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 26, 28-30, 32-35: the account and sync jobs against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AccountServerTest {
    private static Server shared;
    /** What sync1_ leaves for sync2_, the second install. */
    private static String syncedUserId;
    private static String syncedChargeId;

    @BeforeClass
    public static void startShared() throws Exception {
        shared = AppHost.startServer();
    }

    @AfterClass
    public static void stopShared() {
        shared.stop();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Starts the app and registers the phone through the three register screens from the login screen. */
    static void register(AppHost host, String phone, String pwd) {
        host.startToMain();
        LoginActivity login = host.launch(LoginActivity.class, new Intent(host.app, LoginActivity.class));
        login.findViewById(R.id.register).performClick();
        host.runUntil(() -> host.current() instanceof RegisterPhoneActivity, 5000);
        type(host.current(), R.id.reg_phone, phone);
        host.current().findViewById(R.id.reg_submit).performClick();
        host.runUntil(() -> host.current() instanceof RegisterVerifyCodeActivity, 10000);
        // 重新发送, as once the countdown is over: the server sends a new code
        ShadowToast.reset();
        host.current().findViewById(R.id.resend_btn).performClick();
        host.runUntil(() -> "验证码已发送".equals(lastToast()), 10000);
        type(host.current(), R.id.reg_yzm, Server.lastSmsCode(phone));
        host.current().findViewById(R.id.reg_submit).performClick();
        host.runUntil(() -> host.current() instanceof RegisterPwdActivity, 10000);
        type(host.current(), R.id.reg_pwd, pwd);
        host.current().findViewById(R.id.reg_submit).performClick();
        host.runUntil(() -> host.current() instanceof MainActivity
                && JZApp.getCurrentUser().isUserRegistered(), 10000);
    }

    /** Types phone and password into the login screen and submits. */
    static void login(LoginActivity login, String phone, String pwd) {
        type(login, R.id.reg_phone, phone);
        type(login, R.id.login_pwd, pwd);
        login.findViewById(R.id.login_submit).performClick();
    }

    /** Opens the main screen's Mine tab. */
    static MainActivity mineTab(AppHost host) {
        host.current().findViewById(R.id.me_layout).performClick();
        host.run(300);
        return (MainActivity) host.current();
    }

    /** Mine tab -> the registered user's name -> user center. */
    static UserCenterActivity userCenter(AppHost host) {
        mineTab(host).findViewById(R.id.user_msg).performClick();
        host.runUntil(() -> host.current() instanceof UserCenterActivity, 5000);
        return (UserCenterActivity) host.current();
    }

    /** User center -> change password: submits the old and (twice) the new one. */
    static void changePassword(AppHost host, String oldPwd, String newPwd) {
        userCenter(host).findViewById(R.id.change_pwd).performClick();
        host.runUntil(() -> host.current() instanceof ChangePwdActivity, 5000);
        type(host.current(), R.id.old_pwd, oldPwd);
        type(host.current(), R.id.new_pwd, newPwd);
        type(host.current(), R.id.ensure_new_pwd, newPwd);
        host.current().findViewById(R.id.make_sure_change).performClick();
    }

    /** Opens More settings from the Mine tab. */
    static SetupMoreActivity setupMore(AppHost host) {
        mineTab(host).findViewById(R.id.other_setup).performClick();
        host.runUntil(() -> host.current() instanceof SetupMoreActivity, 5000);
        return (SetupMoreActivity) host.current();
    }

    /** Clicks a button of the dialog shown last. */
    static void clickDialog(AppHost host, int which) {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        host.run(200);
    }

    static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static long lastSync(AppHost host) {
        return DaoProvider.getInstance().getUserDataDao()
                .getLastModified(host.app, JZApp.getCurrentUser().getUserId()).toBlocking().first();
    }

    /** Clicks the Mine tab's cloud icon and runs until the sync has finished. */
    static void syncNow(AppHost host) {
        long before = lastSync(host);
        mineTab(host).findViewById(R.id.sync_data).performClick();
        host.runUntil(() -> lastSync(host) > before, 15000);
    }

    /** Syncs until the server holds the record (a sync started before may finish first). */
    static void syncUp(AppHost host, UserCharge charge) {
        syncNow(host);
        String userId = JZApp.getCurrentUser().getUserId();
        host.runUntil(() -> shared.syncedRecords(userId, "bk_user_charge").toString()
                .contains(charge.getChargeId()), 15000);
    }

    /** A new expense on the current book, saved the way AddRecordActivity saves one. */
    static UserCharge saveCharge(AppHost host, double money, String memo) {
        UserCharge charge = newCharge(host, money, memo);
        DaoProvider.getInstance().getUserChargeService().saveCharge(host.app, charge, true).toBlocking().first();
        return charge;
    }

    /** The expense as AddRecordActivity fills it in: first fund account, first category, oneself. */
    static UserCharge newCharge(AppHost host, double money, String memo) {
        User user = JZApp.getCurrentUser();
        DaoProvider dao = DaoProvider.getInstance();
        UserCharge charge = new UserCharge(UUID.randomUUID().toString());
        charge.setDate(new Date());
        charge.setMoney(money);
        charge.setMemo(memo);
        charge.setUser(user);
        charge.setBooksType(user.getBooksType());
        charge.setFundAccount(dao.getFundAccountDao().getFirst(host.app).toBlocking().first());
        charge.setBillType(dao.getUserBillDao().queryUserBills(host.app, user, 0, 10, 1)
                .toBlocking().first().get(0).getBillType());
        Member self = dao.getMemberDao().loadMembers(host.app, user).toBlocking().first().get(0);
        charge.setMemberCharges(Arrays.asList(new MemberCharge(charge, self, money)));
        return charge;
    }

    /** A small picture as a camera or the gallery leaves one. */
    static File picture(AppHost host, String name) throws Exception {
        File picture = new File(host.app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return picture;
    }

    static User userOf(AppHost host, String userId) {
        return DaoProvider.getInstance().getUserAccountDao().getUserById(host.app, userId).toBlocking().first();
    }

    static UserCharge chargeRow(AppHost host, String id) throws Exception {
        return DBHelper.getInstance(host.app).getUserChargeDao().queryForId(id);
    }

    /** Jobs 32 and 26: a new user's record with a photo goes up with the Mine tab's sync. */
    @Test
    public void sync1_registeredUserSyncsRecordUp() throws Exception {
        AppHost host = new AppHost();
        register(host, "13800000026", "secret26");
        String userId = JZApp.getCurrentUser().getUserId();
        host.runUntil(() -> "13800000026".equals(userOf(host, userId).getMobileNo()), 5000);
        assertTrue(AppUtils.getString(host.app, "accessToken").length() > 0);
        // a record with a photo, stored as AddRecordActivity stores a picked one
        String name = UUID.randomUUID().toString();
        ImageUtils.saveImage(picture(host, "photo.png").getPath(), ImageUtils.getImageSaveDir(host.app), name);
        UserCharge charge = newCharge(host, 26.5, "云端往返");
        charge.setImgUrl(ImageUtils.getImageName(name, ImageUtils.COMPRESS_FORMAT, false));
        charge.setImgThumbUrl(ImageUtils.getImageName(name, ImageUtils.COMPRESS_FORMAT, true));
        DaoProvider.getInstance().getUserChargeService().saveCharge(host.app, charge, true).toBlocking().first();
        syncUp(host, charge);
        File uploaded = new File(shared.getDataDir(), "image/sync/" + charge.getImgThumbUrl());
        host.runUntil(uploaded::isFile, 10000);
        // the app started again from its launcher, in a new process, goes on as the registered user
        host.app.onCreate();
        AppHost restarted = new AppHost();
        restarted.startToMain();
        assertEquals(userId, JZApp.getCurrentUser().getUserId());
        assertTrue(AppHost.texts(mineTab(restarted)).contains("138****0026"));
        syncedUserId = userId;
        syncedChargeId = charge.getChargeId();
    }

    /**
     * Jobs 30 and 26: a second install (fresh process, empty database) logs in as that user and
     * gets the record down.
     */
    @Test
    public void sync2_secondInstallLogsInAndPullsRecord() throws Exception {
        assertNotNull("runs after sync1_", syncedChargeId);
        AppHost host = new AppHost();
        host.startToMain();
        assertTrue(!syncedUserId.equals(JZApp.getCurrentUser().getUserId()));
        mineTab(host).findViewById(R.id.user_msg).performClick();
        host.runUntil(() -> host.current() instanceof LoginActivity, 5000);
        login((LoginActivity) host.current(), "13800000026", "secret26");
        host.runUntil(() -> syncedUserId.equals(JZApp.getCurrentUser().getUserId()), 10000);
        assertEquals("13800000026", AppUtils.getString(host.app, "SP_LAST_LOGIN_NAME"));
        host.runUntil(() -> lastSync(host) > 0, 15000);
        UserCharge pulled = DaoProvider.getInstance().getUserChargeService()
                .getChargeById(host.app, syncedChargeId).toBlocking().first();
        assertEquals("云端往返", pulled.getMemo());
        assertEquals(26.5, pulled.getMoney(), 0.001);
        assertEquals(ImageUtils.getThumbName(pulled.getImgUrl()), pulled.getImgThumbUrl());
        // the account's fund accounts and books as the server keeps them, no more
        assertEquals(shared.syncedRecords(syncedUserId, "bk_fund_info").size(), DaoProvider.getInstance()
                .getFundAccountDao().getFundAccountByUser(host.app, JZApp.getCurrentUser()).toBlocking().first().size());
        assertEquals(shared.syncedRecords(syncedUserId, "bk_books_type").size(),
                DBHelper.getInstance(host.app).getBooksTypeDao().queryForEq("cuserid", syncedUserId).size());
    }

    /** Job 26, the hourly system sync: registering adds the sync account; the system's call syncs. */
    @Test
    public void systemSyncOfTheAccountSyncsItsUser() throws Exception {
        AppHost host = new AppHost();
        register(host, "13800000260", "secret260");
        String authority = host.app.getString(R.string.provider_authority);
        Account account = new Account("13800000260", "com.lormevio.accounting");
        assertTrue(Arrays.asList(AccountManager.get(host.app).getAccountsByType(account.type)).contains(account));
        assertEquals(3600, ContentResolver.getPeriodicSyncs(account, authority).get(0).period);

        // once the sync that registering started has the user up, only the system's sync can take the record
        String userId = JZApp.getCurrentUser().getUserId();
        host.runUntil(() -> shared.syncedRecords(userId, "bk_user").toString().contains("13800000260"), 15000);
        UserCharge charge = saveCharge(host, 26, "系统同步");
        new SyncAdapter(host.app, true).onPerformSync(account, Bundle.EMPTY, authority, null, new SyncResult());
        host.runUntil(() -> shared.syncedRecords(userId, "bk_user_charge").toString()
                .contains(charge.getChargeId()), 15000);
    }

    /** Job 26: a server that lost the user's data (restarted) answers -2000; the app uploads all again. */
    @Test
    public void serverWithoutTheDataGetsItAllAgain() throws Exception {
        AppHost host = new AppHost();
        register(host, "13800000027", "secret27");
        String userId = JZApp.getCurrentUser().getUserId();
        UserCharge charge = saveCharge(host, 27, "再上传");
        syncUp(host, charge);
        Server restarted = AppHost.startServer();
        try {
            syncNow(host);
            host.runUntil(() -> restarted.syncedRecords(userId, "bk_user_charge").size() == 1, 10000);
            assertTrue(restarted.syncedRecords(userId, "bk_user_charge").get(0).contains(charge.getChargeId()));
            assertTrue(restarted.syncedRecords(userId, "bk_fund_info").size() > 0);
        } finally {
            restarted.stop();
            System.setProperty("accounting.server", shared.getBaseUrl());
        }
    }

    /** Job 28: a record lost locally comes back from the cloud. */
    @Test
    public void repullAllDataRestoresLostRecords() throws Exception {
        AppHost host = new AppHost();
        register(host, "13800000028", "secret28");
        UserCharge charge = saveCharge(host, 28, "重新拉取");
        syncUp(host, charge);
        DBHelper.getInstance(host.app).getUserChargeDao().deleteById(charge.getChargeId());

        setupMore(host).findViewById(R.id.data_re_pull).performClick();
        clickDialog(host, DialogInterface.BUTTON_POSITIVE);
        host.runUntil(() -> "数据更新成功".equals(lastToast()), 15000);
        assertEquals("重新拉取", chargeRow(host, charge.getChargeId()).getMemo());
    }

    /** Job 29: the records go, here and on the server; the account goes on under a new user id. */
    @Test
    public void formatAllDataStartsOverAsNewUser() throws Exception {
        AppHost host = new AppHost();
        register(host, "13800000029", "secret29");
        String oldId = JZApp.getCurrentUser().getUserId();
        UserCharge charge = saveCharge(host, 29, "格式化");
        syncUp(host, charge);

        setupMore(host).findViewById(R.id.data_clean).performClick();
        clickDialog(host, DialogInterface.BUTTON_POSITIVE);
        host.runUntil(() -> !oldId.equals(JZApp.getCurrentUser().getUserId()), 15000);
        host.runUntil(() -> dialogMessage().startsWith("数据已全部清空"), 5000);
        assertTrue(shared.syncedRecords(oldId, "bk_user_charge").isEmpty());
        assertEquals(null, chargeRow(host, charge.getChargeId()));
        assertEquals("13800000029", JZApp.getCurrentUser().getMobileNo());
        assertTrue(DaoProvider.getInstance().getFundAccountDao()
                .getFundAccountByUser(host.app, JZApp.getCurrentUser()).toBlocking().first().size() > 0);
    }

    /**
     * Job 33, then login: the old password is refused, the new one works. The code requests of
     * this and of job 32 send their signature, never the key it is made with.
     */
    @Test
    public void forgotPasswordResetsIt() throws Exception {
        AppHost host = new AppHost();
        List<String> fields = new CopyOnWriteArrayList<>();
        JZApp.setHttpClient(JZApp.getHttpClient().newBuilder().addInterceptor(chain -> {
            if (chain.request().body() instanceof FormBody) {
                FormBody form = (FormBody) chain.request().body();
                for (int i = 0; i < form.size(); i++) {
                    fields.add(form.name(i));
                }
            }
            return chain.proceed(chain.request());
        }).build());
        register(host, "13800000033", "secret33");
        String oldToken = AppUtils.getString(host.app, "accessToken");
        LoginActivity login = host.launch(LoginActivity.class, new Intent(host.app, LoginActivity.class));
        login.findViewById(R.id.forgot).performClick();
        host.runUntil(() -> host.current() instanceof ForgotPwdActivity, 5000);
        type(host.current(), R.id.forgot_phone, "13800000033");
        host.current().findViewById(R.id.resend_btn).performClick();
        host.runUntil(() -> "验证码已发送".equals(lastToast()), 5000);
        type(host.current(), R.id.forgot_yzm, Server.lastSmsCode("13800000033"));
        host.current().findViewById(R.id.forgot_submit).performClick();
        host.runUntil(() -> host.current() instanceof ForgotPwdConfirmActivity, 5000);
        type(host.current(), R.id.forgot_pwd, "renewed33");
        host.current().findViewById(R.id.forgot_submit).performClick();
        host.runUntil(() -> host.current() == login, 5000);
        assertEquals(host.app.getString(R.string.forgot_pwd_success_toast), lastToast());

        login(login, "13800000033", "secret33");
        host.runUntil(() -> "密码错误".equals(lastToast()), 5000);
        login(login, "13800000033", "renewed33");
        host.runUntil(login::isFinishing, 5000);
        assertTrue(!oldToken.equals(AppUtils.getString(host.app, "accessToken")));
        assertTrue(fields.contains("signMsg"));
        assertFalse(fields.contains("key"));
    }

    /**
     * Job 34: user center -> change password -> logged out to the login screen, new password
     * works; then (job 30) a login with another phone asks first.
     */
    @Test
    public void changePasswordForcesRelogin() throws Exception {
        AppHost host = new AppHost();
        register(host, "13800000034", "secret34");
        String userId = JZApp.getCurrentUser().getUserId();
        changePassword(host, "secret34", "changed34");
        // logged out: a guest again, without the token
        host.runUntil(() -> host.current() instanceof LoginActivity && !JZApp.getCurrentUser().isUserRegistered()
                && TextUtils.isEmpty(AppUtils.getString(host.app, "accessToken")), 10000);
        LoginActivity login = (LoginActivity) host.current();
        assertEquals("13800000034", ((EditText) login.findViewById(R.id.reg_phone)).getText().toString());
        login(login, "13800000034", "changed34");
        host.runUntil(() -> userId.equals(JZApp.getCurrentUser().getUserId()), 10000);

        // job 30: logging in with another phone than the last login asks first
        LoginActivity again = host.launch(LoginActivity.class, new Intent(host.app, LoginActivity.class));
        login(again, "13900000034", "other34");
        assertTrue(dialogMessage().startsWith("您已用手机号"));
        clickDialog(host, DialogInterface.BUTTON_POSITIVE);
        host.runUntil(() -> "该手机号未注册".equals(lastToast()), 5000);
    }

    /** Job 30 reached on token expiry: a request with an expired token leads to the login screen. */
    @Test
    public void expiredTokenLeadsToLoginAgain() throws Exception {
        AppHost host = new AppHost();
        shared.setTokenTtlMillis(0);
        try {
            register(host, "13800000300", "secret300");
        } finally {
            shared.setTokenTtlMillis(30L * 24 * 3600 * 1000);
        }
        changePassword(host, "secret300", "changed300");
        host.runUntil(() -> host.current() instanceof LoginActivity, 5000);
        assertEquals("", AppUtils.getString(host.app, "accessToken"));
    }

    /** Job 35: nickname, signature and an album avatar land on the user; logging out leaves a guest. */
    @Test
    public void userProfileNicknameSignatureAvatarAndLogout() throws Exception {
        AppHost host = new AppHost();
        register(host, "13800000035", "secret35");
        String userId = JZApp.getCurrentUser().getUserId();
        UserCenterActivity center = userCenter(host);
        center.findViewById(R.id.real_name).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_signature)).setText("小明");
        dialog.findViewById(R.id.make_sure_signature).performClick();
        center.findViewById(R.id.self_signature).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_signature)).setText("省钱");
        dialog.findViewById(R.id.make_sure_signature).performClick();
        host.run(500);

        shadowOf(host.app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        center.findViewById(R.id.user_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.from_album).performClick();
        Intent picker = shadowOf(center).getNextStartedActivityForResult().intent;
        shadowOf(center).getNextStartedActivity(); // the gallery is another app
        shadowOf(center).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture(host, "picked.png"))));
        host.runUntil(() -> userOf(host, userId).getIcon() != null, 10000);
        assertTrue(userOf(host, userId).getIcon().startsWith("/image/icon/"));
        assertEquals("小明", userOf(host, userId).getRealName());
        assertEquals("省钱", userOf(host, userId).getUserSignature());

        center.findViewById(R.id.log_out).performClick();
        clickDialog(host, DialogInterface.BUTTON_POSITIVE);
        host.runUntil(() -> !JZApp.getCurrentUser().isUserRegistered(), 10000);
        assertTrue(host.current() instanceof MainActivity);
    }
}
