/*
 * Both tests reach a screen from the Me tab and check that the QQ/WeChat controls there are GONE.
 * They then click the controls anyway, because performClick still runs the listener on a GONE
 * view. The login test expects a not-installed toast for each app, read through ShadowToast, and
 * expects the login screen to stay current and not finishing. The share test expects a ShareDialog
 * to open, a 分享出错 toast for QQ, and the dialog to stay open.
 */
package com.lormevio.accounting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.lormevio.accounting.dialog.ShareDialog;
import com.lormevio.accounting.ledger.LoginActivity;
import com.lormevio.accounting.ledger.MainActivity;
import com.lormevio.accounting.ledger.SetupMoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 31 and 44: QQ/WeChat login and sharing are hidden; their SDK stand-ins end as when the app
 * on the phone is absent.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyTest {

    @Test
    public void hiddenThirdPartyLoginEndsWithoutTheApps() {
        AppHost host = new AppHost();
        MainActivity main = host.startToMain();
        main.findViewById(R.id.me_layout).performClick();
        host.run(300);
        main.findViewById(R.id.user_msg).performClick();
        host.runUntil(() -> host.current() instanceof LoginActivity, 5000);
        Activity login = host.current();
        // Both the buttons' container and their hint text are hidden.
        assertEquals(View.GONE, login.findViewById(R.id.login_thirdparty).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.login_thirdparty_hint).getVisibility());

        login.findViewById(R.id.login_qq).performClick();
        // ShadowToast returns the latest toast's text, so each check has to follow its own click.
        assertEquals("未安装QQ客户端", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.login_weixin).performClick();
        assertEquals("未安装微信客户端！", ShadowToast.getTextOfLatestToast());
        assertTrue(host.current() == login && !login.isFinishing());
    }

    @Test
    public void hiddenShareEndsWithoutTheApps() {
        AppHost host = new AppHost();
        MainActivity main = host.startToMain();
        main.findViewById(R.id.me_layout).performClick();
        host.run(300);
        main.findViewById(R.id.other_setup).performClick();
        host.runUntil(() -> host.current() instanceof SetupMoreActivity, 5000);
        Activity more = host.current();
        View share = more.findViewById(R.id.app_share);
        assertEquals(View.GONE, share.getVisibility());

        share.performClick();
        // ShadowDialog gives the most recently shown dialog, which the share click is expected to
        // have opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShareDialog && dialog.isShowing());
        dialog.findViewById(R.id.share_qq).performClick();
        assertEquals("分享出错", ShadowToast.getTextOfLatestToast());
        // A failed share leaves the dialog open.
        assertTrue(dialog.isShowing());
    }
}
