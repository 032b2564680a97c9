/*
 * Exercises the fund-account screens against a local test server that is started before and
 * stopped after every test. Each test starts the app to the main screen through AppHost, drives
 * views with clicks and synthetic touch events, and waits with runUntil for asynchronous DAO work
 * and activity changes to land. The static helpers at the end wrap navigation to the fund tab,
 * transfer screen, editor, transfer detail and account picker. They also read stored state
 * straight from the DAOs with toBlocking().first(), so assertions compare what the screens did
 * with what was saved. Balances are always checked through the DAO, not on screen.
 */
package com.lormevio.accounting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.UserCharge;
import com.lormevio.accounting.ledger.AddFundAccountActivity;
import com.lormevio.accounting.ledger.FundAccountColorActivity;
import com.lormevio.accounting.ledger.FundAccountDetailActivity;
import com.lormevio.accounting.ledger.FundAccountTypeActivity;
import com.lormevio.accounting.ledger.FundFragment;
import com.lormevio.accounting.ledger.FundTransferActivity;
import com.lormevio.accounting.ledger.FundTransferDetailActivity;
import com.lormevio.accounting.ledger.FundTransferHistoryActivity;
import com.lormevio.accounting.ledger.JZApp;
import com.lormevio.accounting.ledger.MainActivity;
import com.lormevio.accounting.util.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import com.lormevio.accounting.server.Server;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 16-19: fund accounts overview, add/edit/delete, detail, transfers between accounts. */
@RunWith(RobolectricTestRunner.class)
public class FundAccountsTest {
    private Server server;

    @Before
    public void startServer() throws java.io.IOException {
        server = AppHost.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Job 16: balances and total, hide amounts, first-use guide, drag sort, delete. */
    @Test
    public void overviewShowsBalancesSortsAndDeletes() {
        AppHost host = new AppHost();
        MainActivity main = host.startToMain();
        User user = JZApp.getCurrentUser();
        FundAccount cash = accounts(host, user).get(0);
        // Sets the first account's balance to 50, giving the total and the masked amounts a known
        // value.
        DaoProvider.getInstance().getBudgetSpendDao().saveFundAccount(host.app, cash, 50).toBlocking().first();

        View fund = openFundTab(host, main);
        View guide = fund.findViewById(R.id.intro_fund_top);
        // The first-use guide shows on first entry; tapping its parent dismisses it and stores
        // false under the preference key.
        assertTrue(guide.isShown());
        ((View) guide.getParent()).performClick();
        assertFalse(guide.isShown());
        assertFalse(AppUtils.getBooleanDefaultTrue(host.app, "mIsFirstIn_1.3"));

        List<String> texts = AppHost.texts(main);
        assertTrue(texts.contains(cash.getAccountName()));
        // Amounts start masked as six asterisks. After money_on_off the total reads 50.00, so the
        // other accounts must sum to zero.
        assertTrue(texts.contains("******"));
        fund.findViewById(R.id.money_on_off).performClick();
        assertEquals("50.00", ((TextView) fund.findViewById(R.id.left_money)).getText().toString());

        RecyclerView list = (RecyclerView) fund.findViewById(R.id.account_list);
        // The last adapter item is the add row (the next test clicks it to open the add screen),
        // so minus one gives the number of accounts.
        int count = list.getAdapter().getItemCount() - 1;
        // A long click enters edit mode, which shows the complete_delete button checked below.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        host.run(200);
        assertEquals(View.VISIBLE, fund.findViewById(R.id.complete_delete).getVisibility());
        // drag the first row just past the second and let go: it shows in its new place at once
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // The touch starts 5 px in from the row's left edge at its vertical centre. dy is the gap
        // from the first row's top to the second row's top plus 5, ending just past the second
        // row.
        float x = row.getLeft() + 5, y = row.getTop() + row.getHeight() / 2f;
        float dy = list.findViewHolderForAdapterPosition(1).itemView.getTop() - row.getTop() + 5;
        long down = SystemClock.uptimeMillis();
        // Twelve events: i = 0 is DOWN, i = 1..10 are MOVE steps of dy/10 each, and i = 11 is UP
        // at the full dy because min(11, 10) is 10. For example, with rows 60 px apart, dy is 65
        // and each step is 6.5 px. The 50 ms run after each event lets the drag handler see time
        // pass.
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i < 11 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action,
                    x, y + dy * Math.min(i, 10) / 10f, 0));
            host.run(50);
        }
        // After the drop, position 1 must show the dragged account's name.
        host.runUntil(() -> {
            TextView name = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.account_name);
            return name.isShown() && name.getText().toString().equals(cash.getAccountName());
        }, 5000);
        // Completing stores the new order; the wait checks the DAO now returns this account
        // second.
        fund.findViewById(R.id.complete_delete).performClick();
        host.runUntil(() -> cash.getFundId().equals(accounts(host, user).get(1).getFundId()), 5000);

        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        host.run(200);
        // Read before deleting, so its id can be checked for absence afterwards.
        FundAccount first = accounts(host, user).get(0);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete_account).performClick();
        // count holds the account total from before, so one delete leaves count - 1.
        host.runUntil(() -> accounts(host, user).size() == count - 1, 5000);
        for (FundAccount a : accounts(host, user)) {
            assertFalse(a.getFundId().equals(first.getFundId()));
        }
    }

    /** Job 17: add an account with type, colour and balance; edit its balance; delete it. */
    @Test
    public void addEditAndDeleteFundAccount() {
        AppHost host = new AppHost();
        MainActivity main = host.startToMain();
        User user = JZApp.getCurrentUser();
        // Marks the guide as seen so its overlay does not cover the list.
        AppUtils.saveBoolean(host.app, "mIsFirstIn_1.3", false);
        View fund = openFundTab(host, main);
        RecyclerView list = (RecyclerView) fund.findViewById(R.id.account_list);
        // The add row is last; scrolling first makes its view holder exist before it is clicked.
        int last = list.getAdapter().getItemCount() - 1;
        list.scrollToPosition(last);
        host.run(200);
        list.findViewHolderForAdapterPosition(last).itemView.performClick();
        host.runUntil(() -> host.current() instanceof AddFundAccountActivity, 3000);
        AddFundAccountActivity add = (AddFundAccountActivity) host.current();
        // The type name is filled asynchronously; waiting makes sure the defaults are loaded
        // before the test edits the form.
        host.runUntil(() -> ((TextView) add.findViewById(R.id.account_type_name)).length() > 0, 5000);

        ((EditText) add.findViewById(R.id.account_name)).setText("招商银行");
        ((EditText) add.findViewById(R.id.account_money)).setText("100");
        add.findViewById(R.id.account_type).performClick();
        host.runUntil(() -> host.current() instanceof FundAccountTypeActivity, 3000);
        AbsListView types = (AbsListView) host.current().findViewById(R.id.fund_accounts);
        host.runUntil(() -> types.getCount() > 2, 5000);
        // The type at list position 2 is what sets the parent id checked below; returnResult
        // asserts the type screen finishes.
        returnResult(host, add, () -> types.performItemClick(null, 2, 2));
        add.findViewById(R.id.account_color).performClick();
        host.runUntil(() -> host.current() instanceof FundAccountColorActivity, 3000);
        Activity colors = host.current();
        ((AbsListView) colors.findViewById(R.id.account_colors)).performItemClick(null, 1, 1);
        returnResult(host, add, () -> colors.findViewById(R.id.ok).performClick());
        add.findViewById(R.id.account_add).performClick();
        // Saving finishes the add screen and returns to the main activity.
        host.runUntil(() -> host.current() == main, 3000);

        FundAccount saved = byName(host, user, "招商银行");
        assertEquals("3", saved.getParent().getFundId());
        assertEquals("#2E8BEF", saved.getColor().toUpperCase());
        assertEquals(100.0, money(host, saved), 0.001);

        AddFundAccountActivity edit = openEditor(host, list, saved);
        // openEditor waited until the hint stopped reading "0.00", so this shows the stored
        // balance with two decimals.
        assertEquals("100.00", ((EditText) edit.findViewById(R.id.account_money)).getHint().toString());
        ((EditText) edit.findViewById(R.id.account_money)).setText("80");
        edit.findViewById(R.id.account_add).performClick();
        // Saving an edit returns to the detail screen, not the main screen.
        host.runUntil(() -> host.current() instanceof FundAccountDetailActivity, 3000);
        assertEquals(80.0, money(host, saved), 0.001);
        host.current().onBackPressed();
        // Balance changes are stored as adjustment charges. The account should hold one of bill
        // type 1 for the opening 100 and one of bill type 2 for 20, the drop from 100 to 80.
        List<String> adjustments = new ArrayList<>();
        for (UserCharge c : charges(host, user)) {
            if (c.getFundAccount().getFundId().equals(saved.getFundId())) {
                adjustments.add(c.getBillType().getId() + ":" + c.getMoney());
            }
        }
        assertTrue(adjustments.toString(), adjustments.contains("1:100.0") && adjustments.contains("2:20.0"));

        AddFundAccountActivity delete = openEditor(host, list, saved);
        // The detail screen sits just under the editor in the shown list, so both can be checked
        // to finish after the delete.
        Activity detail = host.shown.get(host.shown.size() - 2);
        delete.findViewById(R.id.account_delete).performClick();
        host.run(300);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        host.runUntil(() -> delete.isFinishing() && detail.isFinishing(), 3000);
        for (FundAccount a : accounts(host, user)) {
            assertFalse(a.getAccountName().equals("招商银行"));
        }
    }

    /** Job 18: tapping an account opens its detail: in and out totals, the month and its records. */
    @Test
    public void detailShowsAccountTotals() {
        AppHost host = new AppHost();
        MainActivity main = host.startToMain();
        User user = JZApp.getCurrentUser();
        AppUtils.saveBoolean(host.app, "mIsFirstIn_1.3", false);
        FundAccount cash = accounts(host, user).get(0);
        // Setting the balance to 88 is stored as an adjustment income, shown as total income 88.00
        // and as its own row.
        DaoProvider.getInstance().getBudgetSpendDao().saveFundAccount(host.app, cash, 88).toBlocking().first();
        // Spends of 165 and 48.5 make the total outcome 213.50 checked below.
        ReportsTest.addCharge(main, 1, 0, 165, new Date(), null, "photo_thumb.jpg");
        ReportsTest.addCharge(main, 1, 1, 48.5, new Date(), "买苹果", null);
        View fund = openFundTab(host, main);
        RecyclerView list = (RecyclerView) fund.findViewById(R.id.account_list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        host.runUntil(() -> host.current() instanceof FundAccountDetailActivity, 3000);
        Activity detail = host.current();
        TextView income = (TextView) detail.findViewById(R.id.account_total_income);
        // Income and rows load asynchronously, so both are awaited together.
        host.runUntil(() -> "88.00".equals(income.getText().toString())
                && ReportsTest.marks(detail.findViewById(R.id.account_list)).contains("余额变更（平账收入）+88"), 5000);
        assertEquals(cash.getAccountName(), ((AppCompatActivity) detail).getSupportActionBar().getTitle());
        assertEquals("213.50", ((TextView) detail.findViewById(R.id.account_total_outcome)).getText().toString());
        List<String> rows = ReportsTest.marks(detail.findViewById(R.id.account_list));
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("花钱-165+照片", "餐饮-48.5+买苹果")));
    }

    /** Job 19: transfer between accounts, find it in the history, edit it, delete it. */
    @Test
    public void transferEditAndDeleteThroughHistory() {
        AppHost host = new AppHost();
        MainActivity main = host.startToMain();
        User user = JZApp.getCurrentUser();
        AppUtils.saveBoolean(host.app, "mIsFirstIn_1.3", false);
        // Read before any transfer; indices 0, 1 and 2 are the accounts used in the balance
        // checks.
        List<FundAccount> all = accounts(host, user);
        FundTransferActivity transfer = openTransfer(host, openFundTab(host, main));
        // Only the incoming side is picked; the outgoing side stays on the first account, as the
        // -30 check below shows.
        pickAccount(host, transfer, R.id.account_in_container, 1);
        assertTrue(AppHost.texts(transfer).containsAll(java.util.Arrays.asList(
                all.get(0).getAccountName(), all.get(1).getAccountName())));
        EditText amount = transfer.findViewById(R.id.account_out_money);
        // A lone "." must be rejected, leaving the error text on the field.
        amount.setText(".");
        transfer.findViewById(R.id.transfer_ok).performClick();
        assertEquals("请输入转账金额", String.valueOf(amount.getError()));
        amount.setText("30");
        ((EditText) transfer.findViewById(R.id.transfer_memo)).setText("取现");
        transfer.findViewById(R.id.transfer_ok).performClick();
        // A new main activity is started after the transfer, so the wait skips the original
        // instance.
        host.runUntil(() -> host.current() instanceof MainActivity && host.current() != main, 3000);
        // The first account loses 30, the second gains 30 and the third is untouched.
        assertBalances(host, all, -30, 30, 0);
        List<String> types = new ArrayList<>();
        for (UserCharge c : charges(host, user)) {
            types.add(c.getBillType().getId() + ":" + c.getFundAccount().getFundId() + ":" + c.getMoney());
        }
        // A transfer is stored as two charges of equal money: bill type 4 on the outgoing account
        // and type 3 on the incoming one.
        assertTrue(types.toString(), types.contains("4:" + all.get(0).getFundId() + ":30.0")
                && types.contains("3:" + all.get(1).getFundId() + ":30.0"));

        // The history row names the outgoing account, then "转到", then the incoming account.
        Activity detail = openTransferDetail(host, all.get(0).getAccountName() + "转到" + all.get(1).getAccountName());
        assertTrue(AppHost.texts(detail).containsAll(java.util.Arrays.asList("30.00", "取现")));
        detail.findViewById(R.id.transfer_edit).performClick();
        host.runUntil(() -> host.current() instanceof FundTransferActivity, 3000);
        FundTransferActivity edit = (FundTransferActivity) host.current();
        host.runUntil(() -> AppHost.texts(edit).contains(all.get(1).getAccountName()), 3000);
        ((EditText) edit.findViewById(R.id.account_out_money)).setText("40");
        // The outgoing side moves to the third account at 40. The edit replaces the first
        // transfer, so the balances become 0, +40 and -40.
        pickAccount(host, edit, R.id.account_out_container, 2);
        edit.findViewById(R.id.transfer_ok).performClick();
        // Balances are written asynchronously; the wait reads them from the DAO until both show
        // the edit.
        host.runUntil(() -> host.current() instanceof MainActivity && money(host, all.get(0)) == 0
                && money(host, all.get(2)) == -40, 3000);
        assertBalances(host, all, 0, 40, -40);

        detail = openTransferDetail(host, "￥40.00");
        // The history screen sits just under the detail screen in the shown list.
        Activity history = host.shown.get(host.shown.size() - 2);
        assertTrue(AppHost.texts(history).toString(), AppHost.texts(history).contains(
                all.get(2).getAccountName() + "转到" + all.get(1).getAccountName()));
        detail.findViewById(R.id.delete_history).performClick();
        host.run(300);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // After the delete the app returns to the history screen, which shows its empty text, and
        // every balance goes back to zero.
        host.runUntil(() -> host.current() == history && AppHost.texts(history).contains("暂无转账记录"), 5000);
        assertBalances(host, all, 0, 0, 0);
    }

    /** From the main screen on top: fund tab, transfer, its history; taps the newest transfer once text shows. */
    private static Activity openTransferDetail(AppHost host, String text) {
        // The cast assumes a main activity is on top when this helper is called.
        openTransfer(host, openFundTab(host, (MainActivity) host.current()))
                .findViewById(R.id.transfer_history).performClick();
        host.runUntil(() -> host.current() instanceof FundTransferHistoryActivity, 3000);
        Activity history = host.current();
        host.runUntil(() -> AppHost.texts(history).contains(text), 5000);
        RecyclerView items = (RecyclerView) history.findViewById(R.id.fund_transfer_history);
        items.findViewHolderForAdapterPosition(1).itemView.performClick();
        host.runUntil(() -> host.current() instanceof FundTransferDetailActivity, 3000);
        return host.current();
    }

    /**
     * Opens the account picker dialog for the given side and taps the row at that position; the
     * 300 ms runs let the dialog open and the choice apply.
     */
    private static void pickAccount(AppHost host, Activity transfer, int side, int position) {
        transfer.findViewById(side).performClick();
        host.run(300);
        RecyclerView picker = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.fund_list);
        picker.findViewHolderForAdapterPosition(position).itemView.performClick();
        host.run(300);
    }

    /**
     * Checks only the first balances.length accounts, in list order, with the account name as the
     * failure message.
     */
    private static void assertBalances(AppHost host, List<FundAccount> accounts, double... balances) {
        for (int i = 0; i < balances.length; i++) {
            assertEquals(accounts.get(i).getAccountName(), balances[i], money(host, accounts.get(i)), 0.001);
        }
    }

    /** Taps the account in the fund list, then "edit" on its detail screen. */
    private static AddFundAccountActivity openEditor(AppHost host, RecyclerView list, FundAccount account) {
        // The loop skips the last adapter item, the add row, and scrolls to each position so its
        // view holder is bound before it is read. If no name matches, no row is clicked and the
        // wait below times out.
        host.runUntil(() -> host.current() instanceof MainActivity, 3000);
        for (int i = 0; i < list.getAdapter().getItemCount() - 1; i++) {
            list.scrollToPosition(i);
            host.run(100);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (account.getAccountName().equals(((TextView) holder.itemView.findViewById(R.id.account_name)).getText().toString())) {
                holder.itemView.performClick();
                break;
            }
        }
        host.runUntil(() -> host.current() instanceof FundAccountDetailActivity
                && account.getAccountName().equals(((AppCompatActivity) host.current()).getSupportActionBar().getTitle()), 5000);
        host.current().findViewById(R.id.account_edit).performClick();
        host.runUntil(() -> host.current() instanceof AddFundAccountActivity, 3000);
        EditText money = (EditText) host.current().findViewById(R.id.account_money);
        // The money hint reads "0.00" until the account's balance has loaded into the editor.
        host.runUntil(() -> !"0.00".equals(money.getHint().toString()), 5000);
        return (AddFundAccountActivity) host.current();
    }

    private static FundTransferActivity openTransfer(AppHost host, View fund) {
        fund.findViewById(R.id.btn_transform).performClick();
        host.runUntil(() -> host.current() instanceof FundTransferActivity, 3000);
        host.run(300);
        return (FundTransferActivity) host.current();
    }

    /**
     * Switches to the fund tab and then finds its fragment; the wait covers the list filling
     * asynchronously.
     */
    private static View openFundTab(AppHost host, MainActivity main) {
        main.findViewById(R.id.fund_layout).performClick();
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FundFragment) {
                host.runUntil(() -> f.getView().findViewById(R.id.account_list) != null
                        && ((RecyclerView) f.getView().findViewById(R.id.account_list)).getChildCount() > 0, 5000);
                return f.getView();
            }
        }
        // Reached only when no FundFragment is attached after the click.
        throw new AssertionError("no fund tab");
    }

    /** Runs an action that makes the picker on top finish; the host hands its result back. */
    private static void returnResult(AppHost host, Activity parent, Runnable action) {
        // The action must finish the screen on top; parent is not used.
        Activity child = host.current();
        action.run();
        assertTrue(child.isFinishing());
        host.run(300);
    }

    private static List<FundAccount> accounts(AppHost host, User user) {
        // Each read blocks on the DAO, so the results match what is stored at that moment.
        return DaoProvider.getInstance().getFundAccountDao().getFundAccountByUser(host.app, user).toBlocking().first();
    }

    private static FundAccount byName(AppHost host, User user, String name) {
        FundAccount a = DaoProvider.getInstance().getFundAccountDao().findByName(host.app, user, name).toBlocking().first();
        assertNotNull(a);
        return a;
    }

    private static double money(AppHost host, FundAccount account) {
        return DaoProvider.getInstance().getBudgetSpendDao().queryAccountMoney(host.app, account).toBlocking().first();
    }

    private static List<UserCharge> charges(AppHost host, User user) {
        // Returns the user's charges; the tests use it to look up bill types and amounts per
        // account.
        return DaoProvider.getInstance().getBudgetSpendDao().getSyncData(host.app, user, -1).toBlocking().first();
    }
}
