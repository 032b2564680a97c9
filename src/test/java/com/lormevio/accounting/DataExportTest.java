/*
 * Drives data export end to end against a local test server. A spend dated five days back is
 * stored, synced up, and then the export screen is opened from the "me" tab. The end date is set
 * through the range picker, the notice screen is opened and closed, and an address is submitted.
 * The test then reads the one message the server wrote to its outbox and checks the recipient, the
 * memo and the date range. The server is started before the app host and stopped in the finally
 * block, so a failed assertion still stops it.
 */
package com.lormevio.accounting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.ledger.DataExportActivity;
import com.lormevio.accounting.ledger.DataExportSegmentPickActivity;
import com.lormevio.accounting.ledger.JZApp;
import com.lormevio.accounting.ledger.MainActivity;
import com.lormevio.accounting.ledger.NoticeActivity;
import com.lormevio.accounting.server.Server;
import com.lormevio.accounting.ui.DateSegmentPicker;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 25: export a date range of records by e-mail. */
@RunWith(RobolectricTestRunner.class)
public class DataExportTest {
    /**
     * One day in milliseconds, 86,400,000, held as a long so that sums like 5 * DAY are done in
     * long arithmetic.
     */
    private static final long DAY = 24L * 3600 * 1000;

    @Test
    public void pickedRangeIsMailedToTheAddress() throws Exception {
        // Started outside the app host and released only in the finally block, so every exit from
        // the test stops it.
        Server server = AppHost.startServer();
        try {
            AppHost host = new AppHost();
            MainActivity main = host.startToMain();
            User user = JZApp.getCurrentUser();
            // toBlocking().first() waits for the DAO's first emission, so the account is loaded
            // before the charge below refers to it.
            FundAccount cash = DaoProvider.getInstance().getFundAccountDao().getFirst(host.app).toBlocking().first();
            // Five days before now, so the charge lies inside the range that later ends one day
            // before now.
            Date first = new Date(System.currentTimeMillis() - 5 * DAY);
            // Stores a spend of 25 with the memo checked in the mail at the end; the call blocks
            // until it is written.
            DaoProvider.getInstance().getBudgetSpendDao()
                    .addFundCharge(host.app, user, cash, first, "午饭", 25, "1").toBlocking().first();

            main.findViewById(R.id.me_layout).performClick();
            // Gives the tab switch time to lay out before its buttons are clicked.
            host.run(300);
            // the server mails what it holds, so the record goes up with a cloud sync first
            main.findViewById(R.id.sync_data).performClick();
            // Waits on the status text rather than a fixed delay, for up to 15 s, because the sync
            // runs asynchronously.
            host.runUntil(() -> "同步成功".equals(((TextView) main.findViewById(R.id.sync_desc)).getText().toString()), 15000);
            main.findViewById(R.id.data_export).performClick();
            host.runUntil(() -> host.current() instanceof DataExportActivity, 5000);
            Activity export = host.current();
            host.run(500);
            // The start date shown by default is the date of the stored spend, checked in the long
            // Chinese date format.
            assertTrue(AppHost.texts(export).contains(new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(first)));
            // The start description is a Spanned; its first foreground span must use the skin's
            // third text colour.
            android.text.Spanned desc = (android.text.Spanned) ((TextView) export.findViewById(R.id.account_start_desc)).getText();
            assertEquals(export.getResources().getColor(R.color.skin_color_text_third), desc.getSpans(0, desc.length(),
                    android.text.style.ForegroundColorSpan.class)[0].getForegroundColor());

            // the end date comes from the range picker, which starts past the chosen start
            export.findViewById(R.id.end_time).performClick();
            host.runUntil(() -> host.current() instanceof DataExportSegmentPickActivity, 5000);
            Activity pick = host.current();
            DateSegmentPicker picker = pick.findViewById(R.id.date_segment_picker);
            // Clicking a date one day before now sets the end date; the mail check below expects
            // exactly this day.
            picker.onDateClick(System.currentTimeMillis() - DAY);
            // The picker finishes on its own after the click, handing the date back to the export
            // screen.
            host.runUntil(pick::isFinishing, 5000);

            export.findViewById(R.id.notice).performClick();
            host.runUntil(() -> host.current() instanceof NoticeActivity, 5000);
            // The notice screen is closed at once; waiting until the export screen is current
            // again makes the commit below act on it.
            host.current().finish();
            host.runUntil(() -> host.current() == export, 5000);

            ((EditText) export.findViewById(R.id.email_address)).setText("me@mail.example");
            export.findViewById(R.id.commit).performClick();
            // The export screen finishes only after the request completes, so this also waits for
            // the server to accept it.
            host.runUntil(export::isFinishing, 10000);
            assertEquals("数据已导出，请稍后检查您的邮箱！", ShadowToast.getTextOfLatestToast());

            File[] mails = new File(server.getDataDir(), "outbox").listFiles();
            // Exactly one message: only this export may have written to the outbox.
            assertEquals(1, mails.length);
            String mail = new String(Files.readAllBytes(mails[0].toPath()), StandardCharsets.UTF_8);
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            assertTrue(mail, mail.contains("To: me@mail.example"));
            assertTrue(mail, mail.contains("午饭"));
            // The range is written in yyyy-MM-dd as start, then " 至 ", then end. With the start at
            // five days back and the end at one day back, both sides are formatted from the same
            // dates used above.
            assertTrue(mail, mail.contains(day.format(first) + " 至 " + day.format(new Date(System.currentTimeMillis() - DAY))));
        } finally {
            server.stop();
        }
    }
}
