/*
 * Robolectric tests for the Mine tab's and More settings' ways out of the app. No other app is
 * started: the tests read the intent the activity tried to start from its shadow. They also check
 * the clipboard, the latest dialog and toast, and a web view's last loaded URL. The last test
 * seeds the time of the last login hint and checks that the hint dialog appears on start and leads
 * to the login screen.
 */
package com.lormevio.accounting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.lormevio.accounting.ledger.AboutUsActivity;
import com.lormevio.accounting.ledger.LoginActivity;
import com.lormevio.accounting.ledger.MainActivity;
import com.lormevio.accounting.ledger.SetupMoreActivity;
import com.lormevio.accounting.ledger.WebActivity;
import com.lormevio.accounting.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 41, 43, 45, 46, 48: the Mine tab's and More settings' links out of the app. */
@RunWith(RobolectricTestRunner.class)
public class MoreScreensTest {

    /**
     * Starts at the main screen, switches to the Mine tab, and gives it time to show.
     */
    static MainActivity mineTab(AppHost host) {
        MainActivity main = host.startToMain();
        main.findViewById(R.id.me_layout).performClick();
        host.run(300);
        return main;
    }

    @Test
    public void ratingOpensTheMarket() {
        AppHost host = new AppHost();
        MainActivity main = mineTab(host);
        main.findViewById(R.id.good_praise).performClick();
        // `getNextStartedActivity` returns the intent the app asked to start, without starting
        // anything, so the market link can be checked directly.
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.example.ledger", market.getDataString());
    }

    @Test
    public void wechatAccountIsCopiedToClipboard() {
        AppHost host = new AppHost();
        MainActivity main = mineTab(host);
        main.findViewById(R.id.other_setup).performClick();
        host.runUntil(() -> host.current() instanceof SetupMoreActivity, 5000);
        host.current().findViewById(R.id.weixin).performClick();
        // The account name is copied to the clipboard as soon as the button is tapped, before the
        // dialog is answered.
        ClipboardManager cm = (ClipboardManager) host.app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("example_wechat", cm.getPrimaryClip().getItemAt(0).getText().toString());
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // "确定" opens WeChat, which this phone lacks
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The main looper is idled so that work posted by the button's handler runs and the toast
        // exists before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("未安装微信", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutUsCallsAndOpensPages() {
        AppHost host = new AppHost();
        MainActivity main = mineTab(host);
        main.findViewById(R.id.other_setup).performClick();
        host.runUntil(() -> host.current() instanceof SetupMoreActivity, 5000);
        assertTrue(AppHost.texts(host.current()).containsAll(java.util.Arrays.asList("同步设置", "关于我们")));
        host.current().findViewById(R.id.about_us).performClick();
        host.runUntil(() -> host.current() instanceof AboutUsActivity, 5000);
        Activity about = host.current();
        assertTrue(AppHost.texts(about).containsAll(java.util.Arrays.asList("用户协议", "团队简介", "联系我们")));
        // Android requires `CALL_PHONE` for `ACTION_CALL`, so it is granted before the tap.
        shadowOf(host.app).grantPermissions(android.Manifest.permission.CALL_PHONE);
        about.findViewById(R.id.call_us).performClick();
        Intent call = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-0000-000", call.getDataString());

        about.findViewById(R.id.user_protocol).performClick();
        host.runUntil(() -> host.current() instanceof WebActivity, 5000);
        WebView web = host.current().findViewById(R.id.alipay_web_view);
        // The shadow WebView records the URL it was asked to load, and the action bar title names
        // the page.
        assertEquals("http://www.accounting-app.example/h5/about/protocol.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("用户协议", ((WebActivity) host.current()).getSupportActionBar().getTitle().toString());
    }

    @Test
    public void guestIsRemindedToLogInAfterTwoDays() {
        AppHost host = new AppHost();
        // The last hint time is set three days back: 3 × 24 × 3600 × 1000 = 259,200,000 ms. That
        // is past the two days the test is about, so the hint is due when the main screen starts.
        AppUtils.saveString(host.app, "SP_KEY_LOGIN_HINT_TIME",
                String.valueOf(System.currentTimeMillis() - 3L * 24 * 3600 * 1000));
        MainActivity main = host.startToMain();
        // The hint dialog shows after start-up, so the app is given time before the latest dialog
        // is read.
        host.run(300);
        Dialog hint = ShadowDialog.getLatestDialog();
        assertNotNull(hint);
        assertTrue(hint.isShowing());
        assertEquals("注册", ((android.widget.TextView) hint.findViewById(R.id.btn_reg)).getText().toString());
        assertEquals("登录", ((android.widget.TextView) hint.findViewById(R.id.btn_login)).getText().toString());
        hint.findViewById(R.id.btn_login).performClick();
        host.runUntil(() -> host.current() instanceof LoginActivity, 5000);
    }
}
