/*
 * Exercises budgets through the real screens and the app's DAOs. Helpers insert month budgets and
 * today's expenses directly, then each test posts the event a screen would post so the home badge,
 * overview, detail, add or edit screen, reminder dialog or sync service react. Expected amounts
 * are the budget less the expenses in its period. Only the renewal test, which runs a sync, starts
 * a server.
 */
package com.lormevio.accounting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.db.BillType;
import com.lormevio.accounting.db.Budget;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.Member;
import com.lormevio.accounting.db.MemberCharge;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.UserCharge;
import com.lormevio.accounting.dialog.BudgetRemindDialog;
import com.lormevio.accounting.ledger.AddBudgetActivity;
import com.lormevio.accounting.ledger.BudgetActivity;
import com.lormevio.accounting.ledger.BudgetDetailActivity;
import com.lormevio.accounting.ledger.JZApp;
import com.lormevio.accounting.ledger.MainActivity;
import com.lormevio.accounting.model.CountHolder;
import com.lormevio.accounting.model.UserChargeCount;
import com.lormevio.accounting.server.Server;
import com.lormevio.accounting.sync.SyncService;
import com.lormevio.accounting.ui.WheelView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 12-15: budgets. */
@RunWith(RobolectricTestRunner.class)
public class BudgetJobsTest {

    /**
     * Reads every budget row, including rows the app has flagged deleted, as the delete test
     * shows; a database error fails the test.
     */
    private static List<Budget> allBudgets(AppHost host) {
        try {
            return DBHelper.getInstance(host.app).getBudgetDao().queryForAll();
        } catch (java.sql.SQLException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Saves a month budget (1st to last day, monthsBack months ago) through the budget DAO, as the
     * add screen does.
     */
    private static Budget monthBudget(AppHost host, double money, double remindMoney, int monthsBack, int autoRenew) {
        // Uses the user the app runs as, so startToMain must have created it first.
        User user = JZApp.getCurrentUser();
        Budget budget = new Budget(UUID.randomUUID().toString());
        budget.setUser(user);
        budget.setBooksType(user.getBooksType());
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, -monthsBack);
        budget.setStartdate(c.getTime());
        // The end is the last day of the same month, so monthsBack 1 in March gives 1 February to
        // 28 or 29 February; the time of day stays the current one.
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        budget.setEndDate(c.getTime());
        budget.setIsLastDay(1);
        budget.setBudgetMoney(money);
        budget.setRemindMoney(remindMoney);
        // A reminder is switched on only when a remind amount is given; hasRemind 0 means it has
        // not fired yet.
        budget.setRemind(remindMoney > 0 ? 1 : 0);
        budget.setHasRemind(0);
        // The state field carries auto renew: 1 makes sync renew the budget, as the renewal test
        // uses.
        budget.setState(autoRenew);
        // Blocks until the insert's observable emits, so the row exists before the test goes on.
        DaoProvider.getInstance().getBudgetDao().insert(host.app, budget).toBlocking().first();
        return budget;
    }

    /** Saves an expense of today (category 1001) as the record screen does. */
    private static UserCharge spend(AppHost host, double money) {
        User user = JZApp.getCurrentUser();
        UserCharge charge = new UserCharge(UUID.randomUUID().toString());
        charge.setUser(user);
        charge.setBooksType(user.getBooksType());
        charge.setBillType(new BillType("1001"));
        charge.setFundAccount(new FundAccount(user.getUserId() + "-1"));
        charge.setMoney(money);
        charge.setDate(new Date());
        // The whole amount goes to a single member share.
        charge.setMemberCharges(Collections.singletonList(
                new MemberCharge(charge, new Member(user.getUserId() + "-0"), money)));
        // Saved synchronously through the charge service rather than a screen, so nothing on
        // screen refreshes until the test posts an event.
        DaoProvider.getInstance().getUserChargeService().saveCharge(host.app, charge, false).toBlocking().first();
        return charge;
    }

    /** Job 12: with a month budget the home badge shows what is left and opens the overview. */
    @Test
    public void budgetOverviewFromHomeBadge() {
        AppHost host = new AppHost();
        MainActivity main = host.startToMain();
        monthBudget(host, 1000, 0, 0, 0);
        spend(host, 300);
        // The add screen posts this after a save.
        JZApp.getAppState().post(new CountHolder(1));
        TextView badge = (TextView) main.findViewById(R.id.budget_msg);
        host.runUntil(() -> badge.getText().toString().startsWith("剩余"), 5000);
        // 1000 planned less 300 spent today leaves 700, shown with two decimals.
        assertEquals("剩余 : 700.00", badge.getText().toString());
        // With a budget present, the badge opens the overview rather than the add screen.
        badge.performClick();
        host.runUntil(() -> host.current() instanceof BudgetActivity, 5000);
        BudgetActivity overview = (BudgetActivity) host.current();
        host.run(500);
        List<String> texts = AppHost.texts(overview);
        assertTrue(texts.contains("月预算"));
        // Only a month budget exists, so the overview has no week section.
        assertFalse(texts.contains("周预算"));
        assertTrue(texts.contains("计划:1000.00"));
        assertTrue(texts.contains("已花:300.00"));
        assertTrue(texts.contains("700.00"));
    }

    /** Job 14: a row of the overview opens the budget's detail; the arrow steps to last month's. */
    @Test
    public void budgetDetailFromOverview() {
        AppHost host = new AppHost();
        host.startToMain();
        // Last month's 800 gives the previous arrow something to show; today's 250 falls only in
        // this month's 1000, leaving 750.
        monthBudget(host, 800, 0, 1, 0);
        monthBudget(host, 1000, 0, 0, 0);
        spend(host, 250);
        // The overview is launched directly instead of through the home badge.
        BudgetActivity overview = host.launch(BudgetActivity.class, new Intent(host.app, BudgetActivity.class));
        host.run(500);
        overview.findViewById(R.id.rl_month_budget).performClick();
        host.runUntil(() -> host.current() instanceof BudgetDetailActivity, 5000);
        BudgetDetailActivity detail = (BudgetDetailActivity) host.current();
        host.run(500);
        List<String> texts = AppHost.texts(detail);
        assertTrue(texts.contains("月预算金额"));
        assertTrue(texts.contains("1000.00"));
        assertTrue(texts.contains("已花250.00"));
        assertTrue(texts.contains("750.00"));

        detail.findViewById(R.id.iv_budget_before).performClick();
        host.run(500);
        texts = AppHost.texts(detail);
        // Last month shows 0.00 spent because the only charge is dated today, and a past budget
        // offers no edit button.
        assertTrue(texts.contains("预算:800.00"));
        assertTrue(texts.contains("已花:0.00"));
        assertFalse(texts.contains("编辑预算"));

        // → back to this month: still a month budget.
        detail.findViewById(R.id.iv_budget_after).performClick();
        // Waits for the edit button, shown only for the current budget, as the sign that this
        // month's data is back.
        host.runUntil(() -> AppHost.texts(detail).contains("编辑预算"), 5000);
        texts = AppHost.texts(detail);
        assertTrue(texts.contains("月预算金额"));
        assertTrue(texts.contains("月预算消费明细"));
    }

    /**
     * Job 13: the home badge "添加预算" opens the add screen; a weekly, auto-renewing budget with a
     * reminder at 20% is saved.
     */
    @Test
    public void addBudgetFromHomeBadge() throws Exception {
        AppHost host = new AppHost();
        MainActivity main = host.startToMain();
        host.run(500);
        TextView badge = (TextView) main.findViewById(R.id.budget_msg);
        // With no budget yet, the badge offers to add one.
        assertEquals("添加预算", badge.getText().toString());
        badge.performClick();
        host.runUntil(() -> host.current() instanceof AddBudgetActivity, 5000);
        AddBudgetActivity add = (AddBudgetActivity) host.current();
        host.run(300);
        add.findViewById(R.id.rl_cycle).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_week).performClick();
        // Turning on auto renew asks for confirmation in a dialog, which must be accepted for the
        // switch to hold.
        add.findViewById(R.id.auto_use_switch).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((EditText) add.findViewById(R.id.et_money)).setText("500");
        ((EditText) add.findViewById(R.id.et_ratio)).setText("20");
        // Texts are captured before saving; the period string among them is checked against the
        // saved dates below.
        List<String> texts = AppHost.texts(add);
        assertTrue(texts.contains("每周"));
        // The hint follows the fields: 500 at a ratio of 20 gives a reminder at 500 × 20 / 100 =
        // 100.0.
        assertTrue(texts.contains("当预算金额剩余100.0元时，即会提醒您哦！"));
        add.findViewById(R.id.ok).performClick();
        host.runUntil(() -> host.current() instanceof MainActivity, 5000);
        host.run(500);
        List<Budget> list = allBudgets(host);
        assertEquals(1, list.size());
        Budget b = list.get(0);
        // Type 0 is the week cycle chosen above, and state 1 the auto renew switched on.
        assertEquals(0, b.getType());
        assertEquals(1, b.getState());
        assertEquals(500.0, b.getBudgetMoney(), 0.001);
        assertEquals(100.0, b.getRemindMoney(), 0.001);
        Calendar monday = Calendar.getInstance();
        // DAY_OF_WEEK runs from Sunday 1 to Saturday 7, so (day + 5) % 7 counts days since Monday:
        // Monday 2 gives 0, Wednesday 4 gives 2 and Sunday 1 gives 6.
        monday.add(Calendar.DAY_OF_MONTH, -((monday.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        assertEquals(day.format(monday.getTime()), day.format(b.getStartDate()));
        assertTrue(texts.contains(day.format(b.getStartDate()) + "——" + day.format(b.getEndDate())));
        // The new week has no charges yet, so the badge shows the whole 500.
        assertEquals("剩余 : 500.00", badge.getText().toString());

        // A second weekly budget is refused: the badge now opens the overview, whose add button
        // opens the add screen again.
        badge.performClick();
        host.runUntil(() -> host.current() instanceof BudgetActivity, 5000);
        host.current().findViewById(R.id.add_new_budget).performClick();
        host.runUntil(() -> host.current() instanceof AddBudgetActivity, 5000);
        AddBudgetActivity again = (AddBudgetActivity) host.current();
        host.run(300);
        again.findViewById(R.id.rl_cycle).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_week).performClick();
        // 周三 on the end-day wheel gives a period ending on a Wednesday.
        again.findViewById(R.id.end_date).performClick();
        WheelView wheel = (WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.wheel_day);
        // setCurrentPos selects by index, so the label is first looked up in the wheel's data.
        wheel.setCurrentPos(wheel.getWhellData().indexOf("周三"));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        String period = ((TextView) again.findViewById(R.id.end_date)).getText().toString();
        Calendar end = Calendar.getInstance();
        // The period text is start——end; skipping the two-character separator leaves the end date
        // to parse.
        end.setTime(day.parse(period.substring(period.indexOf("——") + 2)));
        assertEquals(Calendar.WEDNESDAY, end.get(Calendar.DAY_OF_WEEK));
        ((EditText) again.findViewById(R.id.et_money)).setText("800");
        again.findViewById(R.id.ok).performClick();
        host.run(500);
        // The save is refused with a toast, the screen stays open and no second row is written.
        assertEquals("每周只能添加一条预算哦!", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
        assertEquals(1, allBudgets(host).size());
    }

    /** Job 13: the detail's edit button opens the budget to change its amount, then to delete it. */
    @Test
    public void editAndDeleteBudgetFromDetail() {
        AppHost host = new AppHost();
        host.startToMain();
        Budget budget = monthBudget(host, 1000, 0, 0, 0);
        host.launch(BudgetActivity.class, new Intent(host.app, BudgetActivity.class));
        host.run(500);
        host.current().findViewById(R.id.rl_month_budget).performClick();
        host.runUntil(() -> host.current() instanceof BudgetDetailActivity, 5000);
        // Edit from the detail reopens the add screen in edit mode, titled with the edit label and
        // filled from the budget.
        host.current().findViewById(R.id.edit_budget).performClick();
        host.runUntil(() -> host.current() instanceof AddBudgetActivity, 5000);
        AddBudgetActivity edit = (AddBudgetActivity) host.current();
        host.run(500);
        assertTrue(AppHost.texts(edit).contains("编辑预算"));
        EditText money = (EditText) edit.findViewById(R.id.et_money);
        // The edit screen fills in the amount with two decimals.
        assertEquals("1000.00", money.getText().toString());
        money.setText("1200");
        edit.findViewById(R.id.ok).performClick();
        // Saving an edit returns to the overview, which then shows the new plan.
        host.runUntil(() -> host.current() instanceof BudgetActivity, 5000);
        host.run(500);
        assertTrue(AppHost.texts(host.current()).contains("计划:1200.00"));
        Budget saved = DaoProvider.getInstance().getBudgetDao()
                .getByName(host.app, JZApp.getCurrentUser(), budget.getBudgetId()).toBlocking().first();
        assertEquals(1200.0, saved.getBudgetMoney(), 0.001);
        // Operation type 1 marks the row as edited; type 2 below marks it deleted.
        assertEquals(1, saved.getOperationType());

        host.current().findViewById(R.id.rl_month_budget).performClick();
        host.runUntil(() -> host.current() instanceof BudgetDetailActivity, 5000);
        host.current().findViewById(R.id.edit_budget).performClick();
        host.runUntil(() -> host.current() instanceof AddBudgetActivity, 5000);
        AddBudgetActivity delete = (AddBudgetActivity) host.current();
        host.run(500);
        // The delete button asks for confirmation; accepting it removes the budget and returns to
        // the overview.
        delete.findViewById(R.id.delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.runUntil(() -> host.current() instanceof BudgetActivity, 5000);
        host.run(500);
        // getByName finds nothing after the delete, yet the row is still there with operation type
        // 2, so a delete keeps the row and flags it.
        assertNull(DaoProvider.getInstance().getBudgetDao()
                .getByName(host.app, JZApp.getCurrentUser(), budget.getBudgetId()).toBlocking().first());
        assertEquals(2, allBudgets(host).get(0).getOperationType());
        // With its only budget gone, the overview has no month section.
        assertFalse(AppHost.texts(host.current()).contains("月预算"));
    }

    /**
     * Job 15: a record that leaves less than the remind amount shows the reminder on the home
     * screen; closing it marks the budget reminded, so it does not show again.
     */
    @Test
    public void remindWhenBudgetNearlySpent() {
        AppHost host = new AppHost();
        host.startToMain();
        // A 1000 budget reminds at 200: spending 850 leaves 150, below 200, so the reminder fires
        // and quotes 150.00.
        Budget budget = monthBudget(host, 1000, 200, 0, 0);
        UserCharge charge = spend(host, 850);
        // The record screen posts this after a save.
        JZApp.getAppState().post(new UserChargeCount(charge, 0));
        host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof BudgetRemindDialog, 5000);
        BudgetRemindDialog remind = (BudgetRemindDialog) ShadowDialog.getLatestDialog();
        assertTrue(remind.isShowing());
        TextView text = (TextView) remind.findViewById(R.id.remind_text);
        assertTrue(text.getText().toString().startsWith("亲爱的小主,本月您只剩下150.00元的预算了。"));
        remind.findViewById(R.id.remind_close).performClick();
        host.run(500);
        assertFalse(remind.isShowing());
        // Closing the dialog sets hasRemind to 1, the flag that keeps it from showing again for
        // this budget.
        assertEquals(1, DaoProvider.getInstance().getBudgetDao()
                .getByName(host.app, JZApp.getCurrentUser(), budget.getBudgetId()).toBlocking().first().getHasRemind());
    }

    /**
     * Job 15: a sync run renews each expired auto-renewing budget for every lapsed period, each
     * starting the day after the one before ends, up to the current one.
     */
    @Test
    public void syncRenewsExpiredBudget() throws Exception {
        // A sync run needs the server, unlike the other tests here.
        Server server = AppHost.startServer();
        try {
            AppHost host = new AppHost();
            host.startToMain();
            // A year of lapsed months always holds a month shorter than the one before it.
            Budget month = monthBudget(host, 600, 0, 12, 1);
            Budget week = new Budget(UUID.randomUUID().toString());
            week.setUser(JZApp.getCurrentUser());
            week.setBooksType(JZApp.getCurrentUser().getBooksType());
            week.setType(Budget.TYPE_WEEK);
            Calendar c = Calendar.getInstance();
            // The week runs from 21 to 15 days ago; its renewals cover days −14 to −8, −7 to −1
            // and 0 to +6, three in all.
            c.add(Calendar.DAY_OF_MONTH, -21);
            week.setStartdate(c.getTime());
            c.add(Calendar.DAY_OF_MONTH, 6);
            week.setEndDate(c.getTime());
            week.setBudgetMoney(300);
            week.setState(1);
            DaoProvider.getInstance().getBudgetDao().insert(host.app, week).toBlocking().first();
            SyncService.startSync(host.app, true, null);
            // Two originals plus twelve month renewals plus three week renewals make 17 rows; host
            // steps run the started sync service until the DAO holds them all.
            host.runUntil(() -> allBudgets(host).size() == 2 + 12 + 3, 20000);
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            List<Budget> budgets = allBudgets(host);
            // Sorting by start date meets each chain's renewals in order, so each can be checked
            // against the end of the one before.
            budgets.sort((a, b) -> a.getStartDate().compareTo(b.getStartDate()));
            for (Budget old : new Budget[] {month, week}) {
                // c, reused from building the week, restarts at each original's end. Every
                // matching renewal must start the next day and end 6 days later for a week, or on
                // the last day of its month otherwise; after 31 January, for example, comes 1
                // February to 28 or 29 February.
                c.setTime(old.getEndDate());
                for (Budget renewed : budgets) {
                    // Matching by type keeps the month and week chains apart; rows starting after
                    // the original's end are its renewals.
                    if (renewed.getType() == old.getType() && renewed.getStartDate().after(old.getEndDate())) {
                        c.add(Calendar.DAY_OF_MONTH, 1);
                        assertEquals(day.format(c.getTime()), day.format(renewed.getStartDate()));
                        if (old == week) {
                            c.add(Calendar.DAY_OF_MONTH, 6);
                        } else {
                            c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
                        }
                        assertEquals(day.format(c.getTime()), day.format(renewed.getEndDate()));
                        assertEquals(old.getBudgetMoney(), renewed.getBudgetMoney(), 0.001);
                        // Each renewal copies the amount and keeps state 1.
                        assertEquals(1, renewed.getState());
                    }
                }
                // The last renewal is the current period.
                assertFalse(c.getTime().before(new Date()));
            }
        } finally {
            // Stopped in finally so a failed assertion does not leave the server running.
            server.stop();
        }
    }
}
