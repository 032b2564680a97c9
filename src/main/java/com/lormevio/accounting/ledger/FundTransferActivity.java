/*
 * Lets the user move money between two fund accounts, either as a new transfer or by editing one
 * passed in as a FundTransferMergeData extra. onCreate starts loading the user's accounts, wires
 * the views and, in edit mode, fills the form from the extra. The picker dialog reports each
 * choice to onAccountSelected, which uses selectingOutAccount, set in onClick, to know which side
 * to fill. submitTransfer checks the form and writes charges through the charge service, picking
 * its path by comparing the chosen accounts with the original ones. Database work runs on the
 * computation scheduler and results come back on the main thread.
 */
package com.lormevio.accounting.ledger;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.ViewCache;
import com.lormevio.accounting.dao.ChargeService;
import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.dao.FundAccountDao;
import com.lormevio.accounting.data.FundTransferMergeData;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.UserCharge;
import com.lormevio.accounting.dialog.FundAccountDialog;
import com.lormevio.accounting.ui.JZImageView;
import com.skin.loader.SkinManager;

import java.text.DecimalFormat;
import java.util.Calendar;

public class FundTransferActivity extends BaseActivity implements View.OnClickListener, FundAccountDialog.OnFundAccountSelectedListener {

    /**
     * Intent extra key under which the transfer to edit arrives; whether it is present decides
     * edit mode.
     */
    private static final String EXTRA_FUND_TRANSFER = "FUND_TRANSFER";

    private View rootView;
    /**
     * The transfer being edited, or null for a new one; submitTransfer reads the original out and
     * in charge ids from it.
     */
    private FundTransferMergeData transferData;
    /**
     * Formats amounts with exactly two decimals, so 12.5 shows as 12.50 and 3 as 3.00.
     */
    private DecimalFormat amountFormat = new DecimalFormat("0.00");

    /**
     * One account chooser shared by both sides; it reports each choice to onAccountSelected on
     * this activity.
     */
    FundAccountDialog accountPicker;

    /**
     * Chosen source and target accounts; both must be non-null before submitTransfer writes
     * anything, and onAccountSelected refuses a choice whose fund id matches the other side's.
     */
    FundAccount outAccount;
    FundAccount inAccount;
    /**
     * Which side the next picker result belongs to; onClick sets it just before the picker is
     * shown.
     */
    boolean selectingOutAccount = true;
    private boolean editMode;

    /**
     * Accounts the edited transfer had when it was opened; submitTransfer calls equals on them in
     * edit mode, so they must be set by the time the user submits.
     */
    FundAccount originalOutAccount;
    FundAccount originalInAccount;
    private Handler handler;

    Runnable refreshTask;


    /**
     * The picker is created before applyActivityBackground because edit mode calls selectPosition
     * on it there, and the account load is started first so it runs while the views are being set
     * up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund_transfer);
        accountPicker = new FundAccountDialog(this, this);
        loadFundAccounts();
        applyActivityBackground();
        // App-wide state events are passed to FundTransferEventAction.
        addSubscription(JZApp.getAppState().toObservable().subscribe(new FundTransferEventAction(this)));
    }


    /**
     * Wires the click targets, tints the amount hints from the skin and, in edit mode, fills the
     * amounts, memo, account names and icons from the transfer before the text watchers are
     * attached.
     */
    @SuppressWarnings("deprecation")
    private void applyActivityBackground() {
        rootView = findViewById(R.id.rootView);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        rootView.findViewById(R.id.account_out_container).setOnClickListener(this);
        rootView.findViewById(R.id.account_in_container).setOnClickListener(this);
        rootView.findViewById(R.id.transfer_history).setOnClickListener(this);
        rootView.findViewById(R.id.transfer_ok).setOnClickListener(this);

        final EditText outMoney = ViewCache.findCachedView(rootView, R.id.account_out_money);
        final EditText inMoney = ViewCache.findCachedView(rootView, R.id.account_in_money);
        final EditText memo = ViewCache.findCachedView(rootView, R.id.transfer_memo);
        SkinManager skinManager = SkinManager.getInstance();
        int hintColor = skinManager.getSkinResources().getColor("skin_color_text_second");
        // A value of -1 leaves the layout's own hint color in place; any other value tints both
        // amount fields.
        if (hintColor != -1) {
            outMoney.setHintTextColor(hintColor);
            inMoney.setHintTextColor(hintColor);
        }
        // No extra means a new transfer; otherwise both amount fields get the same formatted
        // amount, with the cursor placed after the text.
        transferData = getIntent().getParcelableExtra(EXTRA_FUND_TRANSFER);
        if (transferData == null) {
            editMode = false;
        } else {
            editMode = true;
            outMoney.setText(amountFormat.format(transferData.getMoney()));
            outMoney.setSelection(outMoney.length());
            inMoney.setText(amountFormat.format(transferData.getMoney()));
            inMoney.setSelection(inMoney.length());
            memo.setText(transferData.getMemo());
            JZImageView outImage = ViewCache.findCachedView(rootView, R.id.account_out_img);
            outImage.setImageName(transferData.getOutIcon(), transferData.getOutColor());
            TextView outView = ViewCache.findCachedView(rootView, R.id.account_out);
            outView.setText(transferData.getOutAccountName());
            JZImageView inImage = ViewCache.findCachedView(rootView, R.id.account_in_img);
            inImage.setImageName(transferData.getInIcon(), transferData.getInColor());
            TextView inView = ViewCache.findCachedView(rootView, R.id.account_in);
            inView.setText(transferData.getInAccountName());

            // A selection made before the account list arrives (reported as none, so ignored) keeps
            // the picker from auto-selecting an account over the transfer's own ones.
            accountPicker.selectPosition(0);
            handler = JZApp.getMainHandler();
            // Runs FundTransferRefreshRunnable 10 ms later on the main thread rather than right
            // away.
            handler.postDelayed(new FundTransferRefreshRunnable(this), 10);
        }

        // The watchers are added after the edit-mode setText calls, so filling the form does not
        // fire them; each amount watcher is handed the opposite amount field.
        outMoney.addTextChangedListener(new FundTransferOutMoneyWatcher(this, inMoney));

        inMoney.addTextChangedListener(new FundTransferInMoneyWatcher(this, outMoney));

        memo.addTextChangedListener(new FundTransferNameWatcher(this, memo));
    }


    /**
     * Looks up the transfer's out and in accounts by name for the current user; the two lookups
     * are independent and each reports to its own success and error action. It dereferences
     * transferData, so it only works in edit mode.
     */
    final void unsubscribeAll() {
        FundAccountDao fundAccountDao = DaoProvider.getInstance().getFundAccountDao();
        addSubscription(fundAccountDao.findByName(this, JZApp.fetchCurrentUser(), transferData.getOutAccountName())
                .subscribeOn(rx.schedulers.Schedulers.computation())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new FundTransferFromAccountAction(this), new FundTransferFromAccountErrorAction(this)));
        addSubscription(fundAccountDao.findByName(this, JZApp.fetchCurrentUser(), transferData.getInAccountName())
                .subscribeOn(rx.schedulers.Schedulers.computation())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new FundTransferToAccountAction(this), new FundTransferToAccountErrorAction(this)));
    }


    @Override
    public void onClick(View v) {
        // History logs an analytics event before opening FundTransferHistoryActivity; each account
        // row records its side in selectingOutAccount and preselects that side's current account.
        switch (v.getId()) {
            case R.id.transfer_history:
                com.umeng.analytics.MobclickAgent.onEvent(JZApp.getAppContext(), "fund_transform_history", "转账记录");
                startActivity(new Intent(this, FundTransferHistoryActivity.class));
                break;
            case R.id.account_out_container:
                selectingOutAccount = true;
                showAccountPicker(outAccount);
                break;
            case R.id.account_in_container:
                selectingOutAccount = false;
                showAccountPicker(inAccount);
                break;
            case R.id.transfer_ok:
                submitTransfer();
                break;
        }
    }


    /**
     * Checks the amount first, then the source and then the target account, stopping at the first
     * failure with either an error on the amount field or a toast; only the out amount field is
     * read.
     */
    private void submitTransfer() {
        EditText outMoney = ViewCache.findCachedView(rootView, R.id.account_out_money);

        String moneyText = outMoney.getText().toString();
        double money = parseAmount(moneyText);
        // Rejects an empty or zero amount before anything else. Text that is not a number is
        // rejected the same way.
        if (TextUtils.isEmpty(moneyText) || money == 0) {
            outMoney.setError("请输入转账金额");
            return;
        }
        if (outAccount == null) {
            showToast("请选择转出资金账户");
            return;
        }
        if (inAccount == null) {
            showToast("请选择转入资金账户");
            return;
        }
        EditText memo = ViewCache.findCachedView(rootView, R.id.transfer_memo);
        String memoText = memo.getText().toString().trim();
        User user = JZApp.fetchCurrentUser();

        Calendar calendar = Calendar.getInstance();

        // Current time, used as the date of any charge that is re-created or updated below.
        ChargeService chargeService = DaoProvider.getInstance().getBudgetSpendDao();

        // When editing, the original charges are kept or replaced depending on which accounts changed
        if (editMode && originalOutAccount.equals(outAccount) && originalInAccount.equals(inAccount)) {
            // Both accounts unchanged: the two existing charges are fetched together and handed,
            // with the new memo, amount and time, to FundTransferChargePairFunc.
            addSubscription(rx.Observable.zip(chargeService.getChargeById(this, transferData.getOutChargeId()), chargeService.getChargeById(this, transferData.getInChargeId()),
                    new FundTransferChargePairFunc(this, memoText, money, calendar))
                    .subscribeOn(rx.schedulers.Schedulers.computation())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new FundTransferChargesSubscriber(this)));

        } else if (editMode && originalOutAccount.equals(outAccount) && !originalInAccount.equals(inAccount)) {
            // Only the in account changed: the old in charge is deleted, a type "3" fund charge is
            // added for the new in account, and the kept out charge is fetched; all three results
            // meet in FundTransferUpdateChargeFunc.
            rx.Observable.zip(chargeService.deleteChargeById(this, transferData.getInChargeId()),
                    chargeService.addFundCharge(this, JZApp.fetchCurrentUser(), inAccount, calendar.getTime(), memoText, money, "3"),
                    chargeService.getChargeById(this, transferData.getOutChargeId()),
                    new FundTransferUpdateChargeFunc(this, memoText, money, calendar))
                    .subscribeOn(rx.schedulers.Schedulers.computation())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new FundTransferDoneAction(this));

        } else if (editMode && !originalOutAccount.equals(outAccount) && originalInAccount.equals(inAccount)) {
            // Only the out account changed, the mirror case: the old out charge gives way to a
            // type "4" charge on the new out account while the in charge is fetched.
            addSubscription(rx.Observable.zip(chargeService.deleteChargeById(this, transferData.getOutChargeId()),
                    chargeService.addFundCharge(this, JZApp.fetchCurrentUser(), outAccount, calendar.getTime(), memoText, money, "4"),
                    chargeService.getChargeById(this, transferData.getInChargeId()),
                    new FundTransferBatchUpdateFunc(this, memoText, money, calendar))
                    .subscribeOn(rx.schedulers.Schedulers.computation())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new FundTransferNavigateAction(this)));
        } else {
            // Reached for a new transfer and for an edit where both accounts changed; in the edit
            // case both old charges are deleted as well, and in both cases transferFund writes a
            // fresh transfer. For example, editing A to B into C to D deletes the A and B charges
            // and records C to D.
            if (editMode && !originalOutAccount.equals(outAccount) && !originalInAccount.equals(inAccount)) {
                addSubscription(rx.Observable.zip(chargeService.deleteChargeById(this, transferData.getOutChargeId()),
                        chargeService.deleteChargeById(this, transferData.getInChargeId()),
                        new FundTransferIntegerSumFunc(this))
                        .subscribeOn(rx.schedulers.Schedulers.computation())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new FundTransferDeleteSuccessAction(this), new FundTransferDeleteErrorAction(this)));
            }
            ChargeService budgetSpendDao = DaoProvider.getInstance().getBudgetSpendDao();
            addSubscription(budgetSpendDao.transferFund(getApplicationContext(), user, outAccount, inAccount, memoText, money)
                    .subscribeOn(rx.schedulers.Schedulers.computation())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new FundTransferResultAction(this), new FundTransferFailureAction(this)));
        }
    }


    /**
     * Parses the amount text, returning 0 when it is not a number.
     */
    private double parseAmount(String text) {
        try {
            return Double.valueOf(text);
        } catch (NumberFormatException e) {
            // Empty text also lands here, since Double.valueOf("") throws, while "12.5" yields
            // 12.5.
            return 0;
        }
    }


    /**
     * Preselects the side's current account, which may still be null, then shows the shared
     * picker.
     */
    private void showAccountPicker(FundAccount selectedAccount) {
        accountPicker.selectAccount(selectedAccount);
        accountPicker.show();
    }


    @SuppressWarnings("ConstantConditions")
    @Override
    public void onAccountSelected(FundAccount fundAccount) {
        if (fundAccount == null) return;
        // Each side refuses an account whose fund id matches the other side's and keeps its
        // previous choice; with B as target, picking B as source only shows a toast.
        if (selectingOutAccount) {
            if ((inAccount != null) && inAccount.getFundId().equals(fundAccount.getFundId())) {
                showToast("不可向同账户转账");
                return;
            }
            outAccount = fundAccount;
            TextView outView = ViewCache.findCachedView(rootView, R.id.account_out);
            JZImageView outImage = ViewCache.findCachedView(rootView, R.id.account_out_img);
            outView.setText(outAccount.getAccountName());
            outImage.setImageName(outAccount.getIcon(), outAccount.getColor());
        } else {
            if ((outAccount != null) && outAccount.getFundId().equals(fundAccount.getFundId())) {
                showToast("不可向同账户转账");
                return;
            }
            inAccount = fundAccount;
            TextView inView = ViewCache.findCachedView(rootView, R.id.account_in);
            JZImageView inImage = ViewCache.findCachedView(rootView, R.id.account_in_img);
            inView.setText(inAccount.getAccountName());
            inImage.setImageName(inAccount.getIcon(), inAccount.getColor());

        }
    }


    /**
     * Requests the current user's fund accounts; the result goes to FundTransferAccountsLoadAction
     * on the main thread and a failure to FundTransferLoadErrorAction.
     */
    final void loadFundAccounts() {
        FundAccountDao fundAccountDao = DaoProvider.getInstance().getFundAccountDao();
        addSubscription(fundAccountDao.getFundAccountByUser(getApplicationContext(), JZApp.fetchCurrentUser())
                .subscribeOn(rx.schedulers.Schedulers.computation())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new FundTransferAccountsLoadAction(this), new FundTransferLoadErrorAction(this)));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler = null;
        }
    }

    /**
     * Deletes one charge and reports to the update success and error actions.
     */
    void deleteCharge(UserCharge charge) {
        addSubscription(DaoProvider.getInstance().getBudgetSpendDao().deleteCharge(this, charge)
                .subscribeOn(rx.schedulers.Schedulers.computation())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new FundTransferUpdateSuccessAction(this), new FundTransferUpdateErrorAction(this)));
    }


}
