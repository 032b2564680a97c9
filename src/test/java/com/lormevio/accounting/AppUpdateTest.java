/*
 * Drives the update check against a server set to announce a newer version. An optional update is
 * offered in a dialog on start and again from More settings, and the positive button of either
 * offer starts a viewer for the server's download link. A forced update refused with its negative
 * button finishes the main screen. dialogShowing polls the newest dialog until a given title text
 * appears.
 */
package com.lormevio.accounting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.TextView;

import com.lormevio.accounting.ledger.MainActivity;
import com.lormevio.accounting.ledger.SetupMoreActivity;
import com.lormevio.accounting.server.Server;
import com.lormevio.accounting.util.AppUtils;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 47: the update check on start and from More settings, optional and forced updates. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    /**
     * Waits until the newest dialog is a showing AlertDialog holding the title among its texts;
     * the title must equal a whole TextView text, not a substring of one.
     */
    private static AlertDialog dialogShowing(AppHost host, String title) {
        host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(title), 10000);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Unlike AppHost.texts, this also takes hidden and empty views and keeps text untrimmed, so
     * whole dialog strings with their line breaks match exactly.
     */
    private static java.util.List<String> texts(android.view.View view) {
        java.util.List<String> out = new java.util.ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    @Test
    public void newVersionIsOfferedOnStartAndFromSettings() throws Exception {
        Server server = AppHost.startServer();
        try {
            // 1.10.0 must count as newer than the installed 1.6.0, which a part-by-part numeric
            // comparison gives; compared as plain strings it would sort lower.
            server.setAppVersion("1.10.0", "修复若干问题", false);
            AppHost host = new AppHost();
            MainActivity main = host.startToMain();
            AlertDialog offer = dialogShowing(host, "检测到新版本,是否下载");
            assertTrue(texts(offer.getWindow().getDecorView()).contains("更新日志：\n修复若干问题"));
            offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Read straight from the main screen's shadow after only idling the looper, because a
            // host step would take this intent off the queue.
            Intent download = shadowOf(main).getNextStartedActivity();
            assertEquals(server.getBaseUrl() + "/download/accounting-1.10.0.apk", download.getDataString());
            // Start-up also stored a path in this preference to a file that now exists.
            assertTrue(new File(AppUtils.getString(host.app, "SP_START_BG")).isFile());

            main.findViewById(R.id.me_layout).performClick();
            host.run(300);
            main.findViewById(R.id.other_setup).performClick();
            host.runUntil(() -> host.current() instanceof SetupMoreActivity, 5000);
            SetupMoreActivity more = (SetupMoreActivity) host.current();
            assertEquals("1.6.0", ((TextView) more.findViewById(R.id.check_update_version)).getText().toString());
            more.findViewById(R.id.check_update).performClick();
            AlertDialog upgrade = dialogShowing(host, "您当前版本过低，请升级到最新版本体验更多功能吧~");
            upgrade.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(server.getBaseUrl() + "/download/accounting-1.10.0.apk",
                    shadowOf(more).getNextStartedActivity().getDataString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void forcedUpdateClosesTheAppWhenRefused() throws Exception {
        Server server = AppHost.startServer();
        try {
            server.setAppVersion("2.0.0", "旧版本已停用", true);
            AppHost host = new AppHost();
            MainActivity main = host.startToMain();
            AlertDialog forced = dialogShowing(host, "必要更新版本");
            // The forced flag is kept in preferences as well as shown in the dialog.
            assertTrue(AppUtils.getBoolean(host.app, "forceUpdate", false));
            // Refusing leaves no way into the app: the main screen must be finishing.
            forced.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(main.isFinishing());
        } finally {
            server.stop();
        }
    }
}
