/*
 * Drives the app's home list, day view, reports, report drill-down and curve through AppHost under
 * Robolectric. Each test starts at the main screen and saves records through the DAO layer in the
 * same way as the add-record screen. It then lets the host run for a fixed time or until a
 * condition holds, and compares the texts shown in views with figures worked out from the saved
 * amounts. The shared seed is an income of 100 and expenses of 30 and 20, all dated now, so this
 * month's income is 100, expense 50 and balance 50. Helpers read view texts, tap calendar cells by
 * their coordinates and count the day headers in the home adapter.
 */
package com.lormevio.accounting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevio.accounting.adapter.ChargeListAdapter;
import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.data.BillListItem;
import com.lormevio.accounting.db.BillType;
import com.lormevio.accounting.db.Budget;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.Member;
import com.lormevio.accounting.db.MemberCharge;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.UserCharge;
import com.lormevio.accounting.ledger.AddRecordActivity;
import com.lormevio.accounting.ledger.DataExportSegmentPickActivity;
import com.lormevio.accounting.ledger.DayChargeActivity;
import com.lormevio.accounting.ledger.FormBillFlowActivity;
import com.lormevio.accounting.ledger.FormCurveActivity;
import com.lormevio.accounting.ledger.JZApp;
import com.lormevio.accounting.ledger.MainActivity;
import com.lormevio.accounting.model.CountHolder;
import com.lormevio.accounting.model.UserChargeCount;
import com.lormevio.accounting.ui.DateSegmentPicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 5, 9, 22, 23, 24: the home list, the day view, the reports, their drill-down and the curve. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    /**
     * Milliseconds in a day. 400 * DAY is more than a year back, so a record dated that far back
     * falls outside the current month.
     */
    private static final long DAY = 24L * 3600 * 1000;

    /**
     * Saves a record as AddRecordActivity does (type 0 income, 1 expense; the index-th category of
     * the user's list; the first fund account and member) and posts the event it posts.
     */
    static UserCharge addCharge(Context ctx, int type, int billIndex, double money, Date date) {
        // Memo and thumbnail are null, so the record's row is expected to hide its memo and photo
        // marks.
        return addCharge(ctx, type, billIndex, money, date, null, null);
    }

    /** As above, with a memo and a photo (its thumbnail's name), either may be null. */
    static UserCharge addCharge(Context ctx, int type, int billIndex, double money, Date date, String memo, String thumb) {
        User user = JZApp.getCurrentUser();
        DaoProvider dao = DaoProvider.getInstance();
        // toBlocking().first() waits for the DAO's first emission, so the helper goes on only
        // after the lists have loaded. A billIndex past the end of the user's category list throws
        // IndexOutOfBoundsException.
        BillType bill = dao.getUserBillDao().getUserBills(ctx, user, type, 1).toBlocking().first()
                .get(billIndex).getBillType();
        // get(0) on the fund account and member lists throws if the user has none.
        FundAccount fund = dao.getFundAccountDao().getFundAccounts(ctx, user).toBlocking().first().get(0);
        Member member = dao.getMemberDao().loadMembers(ctx, user).toBlocking().first().get(0);
        // A new random UUID as the id makes each call create a new record instead of overwriting
        // an earlier one.
        UserCharge charge = new UserCharge(UUID.randomUUID().toString());
        charge.setDate(date);
        charge.setBillType(bill);
        charge.setFundAccount(fund);
        charge.setMoney(money);
        charge.setUser(user);
        charge.setBooksType(user.getBooksType());
        charge.setMemo(memo);
        charge.setImgThumbUrl(thumb);
        List<MemberCharge> shares = new ArrayList<>();
        // The single member takes the whole amount, so the member report shows that member at
        // 100%.
        shares.add(new MemberCharge(charge, member, money));
        charge.setMemberCharges(shares);
        // Blocks until the save's first emission, so the record is stored before the event below
        // is posted.
        dao.getUserChargeService().saveCharge(ctx, charge, true).toBlocking().first();
        // The event is posted after the save, so any listener that reloads from the database sees
        // the new record.
        JZApp.getAppState().post(new UserChargeCount(charge, 0));
        return charge;
    }

    /**
     * Today: income 100 (first category), expenses 30 with a memo and 20 with a photo (first and
     * second category).
     */
    private static MainActivity startWithTodaysRecords(AppHost host) {
        // The main screen is already up when the records are added, so its figures can change only
        // in response to the posted events.
        MainActivity main = host.startToMain();
        addCharge(main, 0, 0, 100, new Date());
        addCharge(main, 1, 0, 30, new Date(), "买苹果", null);
        addCharge(main, 1, 1, 20, new Date(), null, "photo_thumb.jpg");
        // Gives queued work time to finish so the lists show all three records before the caller
        // reads them.
        host.run(1000);
        return main;
    }

    private static String text(Activity a, int id) {
        // Throws NullPointerException if the id is not in the activity, and ClassCastException if
        // the view is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Collects text depth-first, each parent before its children. It keeps only non-empty
     * TextViews whose isShown() is true, and isShown() also checks ancestors, so text inside a
     * GONE group is never collected even though the recursion still visits it.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** Taps the day's cell on the shown month of the calendar (a title row, then week rows of 7). */
    private static void tapDay(View calendar, Calendar day) {
        Calendar first = (Calendar) day.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Assumes weeks start on Sunday (DAY_OF_WEEK is 1 for Sunday). Example: if the 1st is a
        // Wednesday (4), the 10th gives 4-1+10-1 = 12.
        int cell = first.get(Calendar.DAY_OF_WEEK) - 1 + day.get(Calendar.DAY_OF_MONTH) - 1;
        // Centre of the cell's column: cell 12 is column 5, so x = 5.5 * (width / 7). The width
        // division is integer division.
        float x = (cell % 7 + 0.5f) * (calendar.getWidth() / 7);
        // The +1 skips the title row, so the height is split into seven rows. Cell 12 is week row
        // 1, so y = 2.5 * (height / 7).
        float y = (cell / 7 + 1.5f) * (calendar.getHeight() / 7);
        long now = android.os.SystemClock.uptimeMillis();
        // A down event followed 50 ms later by an up event at the same point makes a tap,
        // dispatched straight to the calendar view.
        calendar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A list's record rows: name and money, "+照片" if the photo mark shows, "+" and the memo if it shows. */
    static List<String> marks(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // With a null convertView the adapter builds a fresh row for each position.
            View row = list.getAdapter().getView(i, null, list);
            View picture = row.findViewById(R.id.mark_picture);
            TextView memo = row.findViewById(R.id.account_memo);
            // Rows without a photo mark view, such as headers, are skipped. Rows that have one are
            // assumed to also have a memo, name and money view.
            if (picture != null) {
                // The parts are joined with no separator. Example: name 花钱, money -30 and a
                // visible memo 买苹果 give "花钱-30+买苹果".
                rows.add(((TextView) row.findViewById(R.id.type_name)).getText() + ""
                        + ((TextView) row.findViewById(R.id.money)).getText()
                        + (picture.getVisibility() == View.VISIBLE ? "+照片" : "")
                        + (memo.getVisibility() == View.VISIBLE ? "+" + memo.getText() : ""));
            }
        }
        return rows;
    }

    /**
     * Counts the day header items, which is the number of day groups the adapter has loaded so
     * far.
     */
    private static int dayNodes(ChargeListAdapter adapter) {
        int n = 0;
        for (BillListItem item : adapter.getItems()) {
            if (item.itemType == BillListItem.TYPE_HEADER) {
                n++;
            }
        }
        return n;
    }

    /** Job 5: the home tab lists records by day, seven days a page, with the month's figures and the budget badge. */
    @Test
    public void homeListsRecordsByDayWithFiguresAndBudget() {
        AppHost host = new AppHost();
        MainActivity main = startWithTodaysRecords(host);
        // Eight expenses of 5, dated 400 to 407 days back, each on its own day, so there are more
        // day groups than fit on the first page.
        for (int i = 0; i < 8; i++) {
            addCharge(main, 1, 0, 5, new Date(System.currentTimeMillis() - (400 + i) * DAY));
        }
        host.run(1000);
        // Only this month counts: income 100, expense 30 + 20 = 50. The old records are left out.
        assertEquals("100.00", text(main, R.id.income_money));
        assertEquals("50.00", text(main, R.id.spend_money));
        List<String> home = AppHost.texts(main);
        // Today's header is expected to show the day's net, 100 - 30 - 20 = +50.
        assertTrue(home.toString(), home.contains("今天") && home.contains("+50"));
        assertTrue(home.toString(), home.contains("花钱30.00"));

        RecyclerView list = main.findViewById(R.id.account_list);
        // the day header is drawn in the app's text colours, not white on the light list
        assertEquals(main.getResources().getColor(R.color.skin_color_text_primary),
                ((TextView) list.findViewById(R.id.total_earn)).getCurrentTextColor());
        ChargeListAdapter adapter = (ChargeListAdapter) list.getAdapter();
        // The first page holds seven day groups: today plus the six most recent of the old days.
        assertEquals(7, dayNodes(adapter));
        list.scrollToPosition(adapter.getItemCount() - 1);
        // Scrolling to the last item is expected to load the next page, which adds the two
        // remaining old days: 1 + 8 = 9 headers.
        host.runUntil(() -> dayNodes(adapter) == 9, 5000);

        // a month budget of 100 (saved as the add-budget screen saves it) turns the badge into what is left
        assertEquals("添加预算", text(main, R.id.budget_msg));
        Budget budget = new Budget(UUID.randomUUID().toString());
        budget.setUser(JZApp.getCurrentUser());
        budget.setBooksType(JZApp.getCurrentUser().getBooksType());
        budget.setType(Budget.TYPE_MONTH);
        // Set to 1, matching what the add-budget screen saves.
        budget.setIsLastDay(1);
        Calendar start = Calendar.getInstance();
        start.set(Calendar.DAY_OF_MONTH, 1);
        Calendar end = Calendar.getInstance();
        // The range runs from the 1st to the month's last day, for example the 30th in a 30-day
        // month. The time of day stays at now in both dates.
        end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH));
        budget.setStartdate(start.getTime());
        budget.setEndDate(end.getTime());
        budget.setBudgetMoney(100);
        // The int returned by insert is passed on in the CountHolder event.
        int saved = DaoProvider.getInstance().getBudgetDao().insert(main, budget).toBlocking().first();
        JZApp.getAppState().post(new CountHolder(saved));
        // What is left is 100 minus this month's 50 of expense. The old records fall outside the
        // budget's dates.
        host.runUntil(() -> text(main, R.id.budget_msg).equals("剩余 : 50.00"), 5000);
    }

    /** Job 9: the calendar button opens the day view with the picked day's records and sum. */
    @Test
    public void dayViewShowsPickedDaysRecords() {
        AppHost host = new AppHost();
        MainActivity main = startWithTodaysRecords(host);
        main.findViewById(R.id.calendar_container).performClick();
        host.runUntil(() -> host.current() instanceof DayChargeActivity, 5000);
        DayChargeActivity day = (DayChargeActivity) host.current();
        host.run(1000);
        // Both labels are built with the same Chinese patterns the screen is expected to use, for
        // today's date.
        assertEquals(new SimpleDateFormat("yyyy年MM月", Locale.CHINA).format(new Date()), text(day, R.id.month_now));
        assertEquals(new SimpleDateFormat("MM月dd日", Locale.CHINA).format(new Date()), text(day, R.id.date));
        // Today's net: 100 - 30 - 20.
        assertEquals("+50", text(day, R.id.day_total));
        ListView list = day.findViewById(R.id.day_charge_list);
        // Header views are subtracted so that only the three records are counted.
        assertEquals(3, list.getAdapter().getCount() - list.getHeaderViewsCount());
        // The memo record shows its memo. The photo record is expected under the second category's
        // name, 餐饮, with the photo mark.
        assertTrue(marks(list).toString(), marks(list).containsAll(Arrays.asList("花钱-30+买苹果", "餐饮-20+照片")));
        day.findViewById(R.id.month_before).performClick();
        host.run(1000);
        Calendar before = Calendar.getInstance();
        before.add(Calendar.MONTH, -1);
        // Calendar.add(MONTH, -1) also rolls January back to December of the previous year, so the
        // expected label stays correct.
        assertEquals(new SimpleDateFormat("yyyy年MM月", Locale.CHINA).format(before.getTime()), text(day, R.id.month_now));
        // Going back to the current month means tapDay hits this month's grid, which tapDay works
        // out from today's date.
        day.findViewById(R.id.month_after).performClick();
        host.run(1000);

        // a day without records shows the empty view; adding from there is for that day
        Calendar other = Calendar.getInstance();
        // Takes yesterday, or the 2nd when today is the 1st, so the day stays in the shown month
        // and has no records.
        other.add(Calendar.DAY_OF_MONTH, other.get(Calendar.DAY_OF_MONTH) > 1 ? -1 : 1);
        tapDay(day.findViewById(R.id.calendar), other);
        host.run(1000);
        assertEquals(View.VISIBLE, day.findViewById(R.id.day_empty_container).getVisibility());
        day.findViewById(R.id.add_account).performClick();
        // peekNextStartedActivity reads the intent without consuming it and without launching the
        // screen.
        Intent add = shadowOf(day).peekNextStartedActivity();
        assertEquals(AddRecordActivity.class.getName(), add.getComponent().getClassName());
        Calendar when = Calendar.getInstance();
        // The date extra is read as milliseconds, with -1 if it is missing.
        when.setTimeInMillis(add.getLongExtra("PARAM_CHARGE_DATE", -1));
        // Day of year is enough here because the picked day is in the current month and year.
        assertEquals(other.get(Calendar.DAY_OF_YEAR), when.get(Calendar.DAY_OF_YEAR));
    }

    /** Job 22: the report tab shows the pie by category or member, income / expense / balance, and a custom range. */
    @Test
    public void reportsShowCategoriesMembersBalanceAndCustomRange() {
        AppHost host = new AppHost();
        MainActivity main = startWithTodaysRecords(host);
        main.findViewById(R.id.forms_layout).performClick();
        host.run(1000);
        ListView list = main.findViewById(R.id.form_list);
        // One row for each of the two expense categories.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount());
        List<String> shown = texts(list);
        // 花钱 is 30 of 50, which is 60.0%. The expense total is 50.00.
        assertTrue(shown.toString(), shown.contains("花钱") && shown.contains("60.0%") && shown.contains("50.00"));

        main.findViewById(R.id.recordType_in).performClick();
        host.run(800);
        assertTrue(texts(list).toString(), texts(list).contains("100.00") && texts(list).contains("总收入"));
        main.findViewById(R.id.type_member).performClick();
        host.run(800);
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount());
        // All shares went to the first member, so there is a single row at 100.0%.
        assertTrue(texts(list).toString(), texts(list).contains("自己") && texts(list).contains("100.0%"));
        main.findViewById(R.id.recordType_total).performClick();
        host.run(800);
        // Balance: 100 - 50 = 50.00.
        assertTrue(texts(list).toString(), texts(list).contains("结余") && texts(list).contains("50.00"));

        // an older record is outside this month but inside a custom range reaching back to it
        addCharge(main, 1, 0, 5, new Date(System.currentTimeMillis() - 400 * DAY));
        main.findViewById(R.id.recordType_out).performClick();
        main.findViewById(R.id.type_category).performClick();
        host.run(1000);
        // The record from about 400 days back is outside this month, so the expense total is still
        // 50.00.
        assertTrue(texts(list).toString(), texts(list).contains("50.00"));
        main.findViewById(R.id.date_range_edit).performClick();
        host.runUntil(() -> host.current() instanceof DataExportSegmentPickActivity, 5000);
        DataExportSegmentPickActivity pick = (DataExportSegmentPickActivity) host.current();
        host.run(300);
        DateSegmentPicker picker = pick.findViewById(R.id.date_segment_picker);
        // The first click sets the start and the second the end. The start is 401 days back, one
        // day before the old record, so that record falls inside the range.
        picker.onDateClick(System.currentTimeMillis() - 401 * DAY);
        picker.onDateClick(System.currentTimeMillis());
        // The picker's screen is expected to close after the second click. After that the report
        // reloads.
        host.runUntil(() -> pick.isFinishing(), 5000);
        host.run(1000);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        assertEquals(day.format(new Date(System.currentTimeMillis() - 401 * DAY)) + " ~ " + day.format(new Date()),
                text(main, R.id.date_range_title));
        // This month's 50 plus the older 5 is 55.00.
        assertTrue(texts(list).toString(), texts(list).contains("55.00"));
    }

    /** Job 23: tapping a report row lists the records of that category. */
    @Test
    public void reportRowOpensItsRecords() {
        AppHost host = new AppHost();
        MainActivity main = startWithTodaysRecords(host);
        main.findViewById(R.id.forms_layout).performClick();
        ListView list = main.findViewById(R.id.form_list);
        // Waits for the two category rows rather than for a fixed time, so the click below hits a
        // data row.
        host.runUntil(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 2, 5000);
        // Position getHeaderViewsCount() is the first data row, which the test expects to be 花钱.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        host.runUntil(() -> host.current() instanceof FormBillFlowActivity, 5000);
        host.run(1000);
        List<String> flow = AppHost.texts(host.current());
        assertTrue(flow.toString(), flow.contains("花钱") && flow.contains("-30"));
        // Neither the other category's 20 nor the month's total of 50 may appear in that
        // category's flow.
        assertFalse(flow.toString(), flow.contains("-20") || flow.contains("-50"));
        // Only the one record of 花钱 is listed, with its memo.
        assertEquals(Arrays.asList("花钱-30+买苹果"), marks(host.current().findViewById(R.id.list_month)));
    }

    /** Job 24: the curve icon opens the trend with the period's income, expense, balance and daily average. */
    @Test
    public void curveShowsPeriodTotals() {
        AppHost host = new AppHost();
        MainActivity main = startWithTodaysRecords(host);
        main.findViewById(R.id.forms_layout).performClick();
        host.run(1000);
        main.findViewById(R.id.form_curve).performClick();
        host.runUntil(() -> host.current() instanceof FormCurveActivity, 5000);
        FormCurveActivity curve = (FormCurveActivity) host.current();
        host.run(1000);
        assertEquals(View.VISIBLE, curve.findViewById(R.id.curve_content).getVisibility());
        // Income 100, expense 50 and balance 50 from the shared seed, each under its label after a
        // newline.
        assertEquals("期间收入（元）\n100.00", text(curve, R.id.total_in));
        assertEquals("期间支出（元）\n50.00", text(curve, R.id.total_out));
        assertEquals("期间结余（元）\n50.00", text(curve, R.id.total_left));
        // The test expects the daily average to equal the whole 50 of expense, since every record
        // falls on today.
        assertEquals("日均花费（元）\n50.00", text(curve, R.id.day_average));
    }
}
