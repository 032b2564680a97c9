package com.lormevio.accounting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.db.Member;
import com.lormevio.accounting.db.MemberCharge;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.UserCharge;
import com.lormevio.accounting.ledger.JZApp;
import com.lormevio.accounting.ledger.LoginActivity;
import com.lormevio.accounting.ledger.MainActivity;
import com.lormevio.accounting.ledger.RegisterPhoneActivity;
import com.lormevio.accounting.ledger.RegisterPwdActivity;
import com.lormevio.accounting.ledger.RegisterVerifyCodeActivity;
import com.lormevio.accounting.server.Server;
import com.lormevio.accounting.util.AppUtils;

import java.util.Arrays;
import java.util.Date;
import java.util.UUID;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 26, 28-30, 32-35: the account and sync jobs against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AccountServerTest {

    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Registers the phone through the three register screens from the login screen. */
    static void register(AppHost host, String phone, String pwd) {
        host.startToMain();
        LoginActivity login = host.launch(LoginActivity.class, new Intent(host.app, LoginActivity.class));
        login.findViewById(R.id.register).performClick();
        host.runUntil(() -> host.current() instanceof RegisterPhoneActivity, 5000);
        RegisterPhoneActivity phoneScreen = (RegisterPhoneActivity) host.current();
        type(phoneScreen, R.id.reg_phone, phone);
        phoneScreen.findViewById(R.id.reg_submit).performClick();
        host.runUntil(() -> host.current() instanceof RegisterVerifyCodeActivity, 10000);
        RegisterVerifyCodeActivity code = (RegisterVerifyCodeActivity) host.current();
        type(code, R.id.reg_yzm, Server.lastSmsCode(phone));
        code.findViewById(R.id.reg_submit).performClick();
        host.runUntil(() -> host.current() instanceof RegisterPwdActivity, 10000);
        RegisterPwdActivity pwdScreen = (RegisterPwdActivity) host.current();
        type(pwdScreen, R.id.reg_pwd, pwd);
        pwdScreen.findViewById(R.id.reg_submit).performClick();
        host.runUntil(() -> host.current() instanceof MainActivity
                && JZApp.getCurrentUser().isUserRegistered(), 10000);
    }

    private static Server shared;

    @org.junit.BeforeClass
    public static void startShared() throws Exception {
        shared = AppHost.startServer();
    }

    @org.junit.AfterClass
    public static void stopShared() {
        shared.stop();
    }

    private static String syncedUserId;
    private static String syncedChargeId;

    private static long lastSync(AppHost host) {
        return DaoProvider.getInstance().getUserDataDao()
                .getLastModified(host.app, JZApp.getCurrentUser().getUserId()).toBlocking().first();
    }

    /** Opens the main screen's Mine tab. */
    static MainActivity mineTab(AppHost host) {
        host.current().findViewById(R.id.me_layout).performClick();
        host.run(300);
        return (MainActivity) host.current();
    }

    /** Clicks the Mine tab's cloud icon and runs until the sync has finished. */
    static void syncNow(AppHost host) {
        long before = lastSync(host);
        mineTab(host).findViewById(R.id.sync_data).performClick();
        host.runUntil(() -> lastSync(host) > before, 15000);
    }

    /** A new expense on the current book, saved the way AddRecordActivity saves one. */
    static UserCharge saveCharge(AppHost host, double money, String memo) {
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
        dao.getUserChargeService().saveCharge(host.app, charge, true).toBlocking().first();
        return charge;
    }

    @Test
    public void sync1_registeredUserSyncsRecordUp() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        AppHost host = new AppHost();
        register(host, "13800000026", "secret26");
        host.run(1000);
        UserCharge charge = saveCharge(host, 26.5, "云端往返");
        syncNow(host);
        syncedUserId = JZApp.getCurrentUser().getUserId();
        syncedChargeId = charge.getChargeId();
    }

    /** A second install (fresh process, empty database) logs in as that user and gets the record. */
    @Test
    public void sync2_secondInstallLogsInAndPullsRecord() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        assertNotNull("runs after sync1_", syncedChargeId);
        AppHost host = new AppHost();
        host.startToMain();
        assertTrue(!syncedUserId.equals(JZApp.getCurrentUser().getUserId()));
        mineTab(host).findViewById(R.id.user_msg).performClick();
        host.runUntil(() -> host.current() instanceof LoginActivity, 5000);
        LoginActivity login = (LoginActivity) host.current();
        type(login, R.id.reg_phone, "13800000026");
        type(login, R.id.login_pwd, "secret26");
        login.findViewById(R.id.login_submit).performClick();
        host.runUntil(() -> syncedUserId.equals(JZApp.getCurrentUser().getUserId()), 10000);
        host.runUntil(() -> lastSync(host) > 0, 15000);
        UserCharge pulled = DaoProvider.getInstance().getUserChargeService()
                .getChargeById(host.app, syncedChargeId).toBlocking().first();
        assertEquals("云端往返", pulled.getMemo());
        assertEquals(26.5, pulled.getMoney(), 0.001);
    }

    @Test
    public void registerByPhone() throws Exception {
        AppHost host = new AppHost();
        register(host, "13800000032", "secret32");
        User user = JZApp.getCurrentUser();
        assertEquals("13800000032", user.getMobileNo());
        assertTrue(AppUtils.getString(host.app, "accessToken").length() > 0);
    }
}
