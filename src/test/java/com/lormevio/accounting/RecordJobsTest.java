/*
 * Robolectric tests for adding, editing, deleting and viewing a single record and its photo. Every
 * test starts at the main screen and fills in the add screen through its calculator keypad and
 * pickers. There is no camera or gallery, so photos come from a PNG the test writes, and the app's
 * request is answered through the activity's shadow. Results are read back from the DAOs: the home
 * list's query gives the newest record, and a lookup by id loads it whole. The static helpers are
 * package-visible and shared by the tests.
 */
package com.lormevio.accounting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.data.ChargeItemData;
import com.lormevio.accounting.db.MemberCharge;
import com.lormevio.accounting.db.UserCharge;
import com.lormevio.accounting.ledger.AccountBigImageActivity;
import com.lormevio.accounting.ledger.AddRecordActivity;
import com.lormevio.accounting.ledger.ChargeDetailActivity;
import com.lormevio.accounting.ledger.ChargeImageActivity;
import com.lormevio.accounting.ledger.JZApp;
import com.lormevio.accounting.ledger.MainActivity;
import com.lormevio.accounting.util.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 3, 4, 6, 7, 8: add, edit, delete and view a record and its photo. */
@RunWith(RobolectricTestRunner.class)
public class RecordJobsTest {

    /** Job 3: category, keypad sum, date, fund account, member, memo and an album photo. */
    @Test
    public void addRecordFromHome() throws Exception {
        AppHost host = new AppHost();
        MainActivity main = host.startToMain();
        main.findViewById(R.id.take_account).performClick();
        AddRecordActivity add = form(host);

        // Pressing OK with no amount entered only shows a toast and keeps the screen open.
        press(add, "OK");
        assertEquals("请输入有效的金额", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        clickRow(add.findViewById(R.id.charge_types), "交通");
        add.findViewById(R.id.account_type).performClick();
        host.run(300);
        // The fund picker dialog opened by the tap is the latest dialog, and its row is chosen by
        // text.
        clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.fund_list), "储蓄卡");
        add.findViewById(R.id.account_date).performClick();
        host.run(300);
        // Day 1 of the current month is tapped on the date dialog's calendar.
        tapDay(ShadowDialog.getLatestDialog().findViewById(R.id.calendar), 1);
        ((TextView) add.findViewById(R.id.account_memo)).setText("打车");

        // Reading the picked picture needs storage permission, so it is granted before the photo
        // sheet is used.
        shadowOf(host.app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        add.findViewById(R.id.account_camera).performClick();
        pickFromAlbum(host, add);

        // a negative sum deleted down to its minus sign is no number to go on from
        press(add, "2", "-", "5", "OK", "DEL", "+");
        // The saved amount is 26, which is 25 + 1. Nothing typed on the line before carries into
        // it. Here two OK presses follow the sum, where a plain number needs one.
        press(add, "2", "5", "+", "1", "OK", "OK");
        host.runUntil(() -> host.current() == main, 5000);
        UserCharge charge = latest(host);
        assertEquals(26.0, charge.getMoney(), 0.001);
        assertEquals("交通", charge.getBillType().getName());
        assertEquals("储蓄卡", charge.getFundAccount().getAccountName());
        Calendar date = Calendar.getInstance();
        date.setTime(charge.getDate());
        assertEquals(1, date.get(Calendar.DAY_OF_MONTH));
        assertEquals("打车", charge.getMemo());
        assertTrue(ImageUtils.getImageFile(host.app, charge.getImgUrl()).isFile());
        // The record's single member share is "自己", carrying the whole 26.
        MemberCharge share = charge.getMemberCharges().iterator().next();
        assertEquals("自己", share.getMember().getName());
        assertEquals(26.0, share.getMoney(), 0.001);
    }


    /** Job 4: the home list's edit button opens the record in the add screen; saving updates it. */
    @Test
    public void editRecordFromHomeList() {
        AppHost host = new AppHost();
        MainActivity main = host.startToMain();
        // `addByKeypad` with the keys 2 and 6 stores 26, shown as "26.00" when the record is
        // edited.
        String id = addByKeypad(host, main, "2", "6").getChargeId();

        homeRowButton(host, main, R.id.account_edit);
        AddRecordActivity edit = form(host);
        assertEquals("26.00", ((TextView) edit.findViewById(R.id.account_money)).getText().toString());
        clickRow(edit.findViewById(R.id.charge_types), "餐饮");
        host.run(300);
        // Five DEL presses clear the five characters of "26.00" before 40 is typed.
        press(edit, "DEL", "DEL", "DEL", "DEL", "DEL", "4", "0", "OK");
        host.runUntil(() -> host.current() == main, 5000);

        UserCharge charge = latest(host);
        assertEquals(id, charge.getChargeId());
        assertEquals(40.0, charge.getMoney(), 0.001);
        assertEquals("餐饮", charge.getBillType().getName());
        // Saving the edit keeps the same id and still leaves one record in the home query, so no
        // new record is added.
        assertEquals(1, home(host).size());
    }

    /** Job 6: a record goes from the home list's delete button, another from its detail screen. */
    @Test
    public void deleteRecordFromHomeListAndDetail() {
        AppHost host = new AppHost();
        MainActivity main = host.startToMain();
        String first = addByKeypad(host, main, "1", "0").getChargeId();
        homeRowButton(host, main, R.id.account_delete);
        host.run(500);
        assertTrue(home(host).isEmpty());

        String second = addByKeypad(host, main, "2", "0").getChargeId();
        ChargeDetailActivity detail = host.launch(ChargeDetailActivity.class, ChargeDetailActivity.createIntent(host.app, second));
        host.run(300);
        detail.findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.runUntil(detail::isFinishing, 5000);
        assertTrue(home(host).isEmpty());
        // Both deleted records can still be loaded by id, each with operation type 2, although the
        // home query no longer returns them.
        assertEquals(2, charge(host, first).getOperationType());
        assertEquals(2, charge(host, second).getOperationType());
    }

    /** Job 7: the detail screen shows the record's type, amount, date, fund, book, members and memo. */
    @Test
    public void recordDetailShowsTheRecord() {
        AppHost host = new AppHost();
        MainActivity main = host.startToMain();
        String id = addByKeypad(host, main, "3", "0").getChargeId();
        ChargeDetailActivity detail = host.launch(ChargeDetailActivity.class, ChargeDetailActivity.createIntent(host.app, id));
        host.run(500);
        List<String> texts = AppHost.texts(detail);
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // On failure, the message lists every text found. "30.00" comes from the keys 3 and 0,
        // "早饭" from `addByKeypad`'s memo, and "1位成员" from the one default member.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList(
                "详情", "花钱", "30.00", today, "现金", "日常账本", "1位成员", "自己", "早饭")));
    }

    /**
     * Job 8: the detail's photo opens full size; from the edit screen the photo is replaced by a
     * camera shot, then deleted.
     */
    @Test
    public void viewReplaceAndDeleteRecordPhoto() throws Exception {
        AppHost host = new AppHost();
        MainActivity main = host.startToMain();
        shadowOf(host.app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        main.findViewById(R.id.take_account).performClick();
        AddRecordActivity add = form(host);
        add.findViewById(R.id.account_camera).performClick();
        pickFromAlbum(host, add);
        // The keys 9 then a single OK save a plain amount of 9.
        press(add, "9", "OK");
        host.runUntil(() -> host.current() == main, 5000);
        UserCharge charge = latest(host);
        String firstImage = charge.getImgUrl();

        ChargeDetailActivity detail = host.launch(ChargeDetailActivity.class, ChargeDetailActivity.createIntent(host.app, charge.getChargeId()));
        host.run(300);
        detail.findViewById(R.id.charge_image).performClick();
        host.runUntil(() -> host.current() instanceof ChargeImageActivity, 5000);
        host.run(300);
        // With no memo entered, the full-size view shows "备注：无".
        assertTrue(AppHost.texts(host.current()).containsAll(java.util.Arrays.asList("花钱：", "备注：无")));
        host.current().findViewById(R.id.charge_back).performClick();
        host.runUntil(() -> host.current() == detail, 5000);

        detail.findViewById(R.id.modify).performClick();
        // From the detail screen, "modify" opens the edit screen, and its camera icon opens the
        // photo screen that offers change and delete.
        bigImage(host).findViewById(R.id.image_change).performClick();
        takePhoto(host, host.current());
        host.current().findViewById(R.id.image_save).performClick();
        saveEdit(host);
        String replaced = charge(host, charge.getChargeId()).getImgUrl();
        // The replaced photo has a new name, and its file exists.
        assertTrue(replaced != null && !replaced.equals(firstImage));
        assertTrue(ImageUtils.getImageFile(host.app, replaced).isFile());

        detail.findViewById(R.id.modify).performClick();
        bigImage(host).findViewById(R.id.image_delete).performClick();
        saveEdit(host);
        assertEquals(null, charge(host, charge.getChargeId()).getImgUrl());
    }

    /** From the detail's modify: the edit screen's camera icon opens the record's photo. */
    static Activity bigImage(AppHost host) {
        // Waits for the edit screen to be loaded before tapping its camera icon, which here opens
        // the record's existing photo rather than the photo sheet.
        form(host);
        host.current().findViewById(R.id.account_camera).performClick();
        host.runUntil(() -> host.current() instanceof AccountBigImageActivity, 5000);
        host.run(300);
        return host.current();
    }

    /** Back on the edit screen, saves it with the keypad's confirm. */
    static void saveEdit(AppHost host) {
        // A single OK saves the edit, and the detail screen returns once the edit screen closes.
        press(form(host), "OK");
        host.runUntil(() -> host.current() instanceof ChargeDetailActivity, 5000);
        host.run(300);
    }

    /** Takes a photo from the photo sheet; there is no camera, so the test writes its picture. */
    static void takePhoto(AppHost host, Activity activity) throws Exception {
        // The capture intent names where the app wants the photo written in `EXTRA_OUTPUT`. The
        // test's picture is moved to that path, then RESULT_OK is delivered with no data, as a
        // camera writing to that path would.
        ShadowDialog.getLatestDialog().findViewById(R.id.take_picture).performClick();
        Intent capture = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        picture(host).renameTo(new File(output.getPath()));
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        host.run(500);
    }

    /** Picks a picture in the album from the photo sheet; there is no gallery app, so the test answers. */
    static void pickFromAlbum(AppHost host, Activity activity) throws Exception {
        // The pick is answered with a file Uri pointing to the test's freshly written picture.
        ShadowDialog.getLatestDialog().findViewById(R.id.from_album).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(host))));
        host.run(500);
    }

    /** Adds a record from the home screen: the first category and account, the keys, memo 早饭. */
    static UserCharge addByKeypad(AppHost host, MainActivity main, String... keys) {
        // No category or account is chosen, so the screen's defaults are used. The keys are
        // followed by one OK, and the newest record is returned once the home screen is back.
        main.findViewById(R.id.take_account).performClick();
        AddRecordActivity add = form(host);
        ((TextView) add.findViewById(R.id.account_memo)).setText("早饭");
        press(add, keys);
        press(add, "OK");
        host.runUntil(() -> host.current() == main, 5000);
        host.run(500);
        return latest(host);
    }

    /** Taps the newest record's type icon on the home list, then the button it reveals. */
    static void homeRowButton(AppHost host, MainActivity main, int button) {
        RecyclerView list = main.findViewById(R.id.account_list);
        // Rows are searched only among laid-out children, and the first one whose view tree
        // contains the button is used, whether or not the button is showing yet.
        View row = null;
        for (int i = 0; i < list.getChildCount() && row == null; i++) {
            if (list.getChildAt(i).findViewById(button) != null) {
                row = list.getChildAt(i);
            }
        }
        // The type icon is tapped first and given time to reveal the row's buttons before the
        // button itself is tapped.
        row.findViewById(R.id.charge_type).performClick();
        host.run(500);
        row.findViewById(button).performClick();
    }

    static List<ChargeItemData> home(AppHost host) {
        return DaoProvider.getInstance().getChargeReportDao()
                .queryCharges(host.app, JZApp.getCurrentUser(), null, 7, null).toBlocking().first();
    }

    static UserCharge charge(AppHost host, String id) {
        // Loads one record by id with everything it refers to, such as category, fund account,
        // member shares and photo name.
        return DaoProvider.getInstance().getBudgetSpendDao().getChargeById(host.app, id).toBlocking().first();
    }

    /** The newest record of the home list's query, loaded whole. */
    static UserCharge latest(AppHost host) {
        // The home query's first entry is taken as the newest record. An empty list throws here.
        return charge(host, home(host).get(0).getRecordId());
    }

    static File picture(AppHost host) throws Exception {
        // The same cache file, a 40 × 30 PNG, is rewritten on each call. `takePhoto` moves it, and
        // `pickFromAlbum` leaves it in place.
        File file = new File(host.app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Clicks the row of a list that shows the text. */
    static void clickRow(View list, String text) {
        RecyclerView recycler = (RecyclerView) list;
        // Only rows currently laid out are searched. A row matches when any TextView in it shows
        // exactly the text, and the first match is clicked.
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View row = recycler.getChildAt(i);
            List<String> texts = new ArrayList<>();
            collect(row, texts);
            if (texts.contains(text)) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static void collect(View view, List<String> out) {
        // Depth first: a view's own text comes before its children's texts.
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Taps a day of the month the calendar shows (a header row, then six week rows). */
    static void tapDay(View calendar, int day) {
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // The cell index counts from a Sunday-first week, since Sunday gives `DAY_OF_WEEK` 1. If
        // the 1st is a Wednesday (4), day 1 is cell 3 and day 10 is cell 12.
        int cell = first.get(Calendar.DAY_OF_WEEK) - 1 + day - 1;
        // Column is cell % 7 and row is cell / 7. The extra 1 in y skips the header row, and the
        // 0.5 aims at a cell's centre. Cell 12 is column 5, touched at y = 2.5 row heights. Width
        // and height are divided as ints, so the cell size is truncated.
        float x = (cell % 7 + 0.5f) * (calendar.getWidth() / 7);
        float y = (cell / 7 + 1.5f) * (calendar.getHeight() / 7);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make one tap.
        calendar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Waits for the add screen with its categories in (their loading bar is gone then). */
    static AddRecordActivity form(AppHost host) {
        // Both conditions must hold together: the add screen is current and its loading bar is
        // gone, meaning the categories are in.
        host.runUntil(() -> host.current() instanceof AddRecordActivity
                && host.current().findViewById(R.id.charge_loading).getVisibility() == View.GONE, 5000);
        return (AddRecordActivity) host.current();
    }

    /** Presses keys of the calculator keypad by their tag. */
    static void press(AddRecordActivity add, String... keys) {
        View keyboard = add.findViewById(R.id.numKeyboard);
        for (String key : keys) {
            // Each key is found by its tag under the keypad; a tag not on the keypad gives null
            // and the click throws.
            keyboard.findViewWithTag(key).performClick();
        }
    }
}
