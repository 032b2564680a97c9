/*
 * Shows one saved transfer read from the FUND_TRANSFER extra, with its amount, account names and
 * icons, memo and date, and offers delete and edit. Edit looks up both accounts by name together
 * and passes the pair through FundTransferDetailValidFunc to FundTransferDetailEditAction. Delete
 * first asks for confirmation in a dialog. loadTransferDetail removes both charges of the transfer
 * by id.
 */
package com.lormevio.accounting.ledger;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.ViewCache;
import com.lormevio.accounting.dao.ChargeService;
import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.dao.FundAccountDao;
import com.lormevio.accounting.data.FundTransferMergeData;
import com.lormevio.accounting.ui.JZImageView;

import java.text.DecimalFormat;

public class FundTransferDetailActivity extends BaseActivity implements View.OnClickListener {

    private static final String EXTRA_FUND_TRANSFER = "FUND_TRANSFER";
    private View container;

    /**
     * Set from the intent in onCreate before the views are filled; applyActivityBackground
     * dereferences it, so the extra must be present.
     */
    FundTransferMergeData transferData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund_transfer_detail);
        transferData = getIntent().getParcelableExtra(EXTRA_FUND_TRANSFER);
        applyActivityBackground();
    }


    @SuppressWarnings("deprecation")
    private void applyActivityBackground() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        container = findViewById(R.id.container);
        TextView money = ViewCache.findCachedView(container, R.id.transfer_money);
        JZImageView outImage = ViewCache.findCachedView(container, R.id.transfer_from_img);
        JZImageView inImage = ViewCache.findCachedView(container, R.id.transfer_to_img);
        TextView outView = ViewCache.findCachedView(container, R.id.transfer_from_name);
        TextView inView = ViewCache.findCachedView(container, R.id.transfer_to_name);
        TextView memo = ViewCache.findCachedView(container, R.id.transfer_memo);
        TextView time = ViewCache.findCachedView(container, R.id.transfer_time);
        DecimalFormat amountFormat = new DecimalFormat("0.00");
        // The amount always shows two decimals, so 100 appears as 100.00.
        money.setText(amountFormat.format(transferData.getMoney()));
        outImage.setImageName(transferData.getOutIcon(), transferData.getOutColor());
        inImage.setImageName(transferData.getInIcon(), transferData.getInColor());
        outView.setText(transferData.getOutAccountName());
        inView.setText(transferData.getInAccountName());
        // The memo row and its divider are hidden for a null or empty memo and shown otherwise.
        if (TextUtils.isEmpty(transferData.getMemo())) {
            ViewCache.findCachedView(container, R.id.ll_memo).setVisibility(View.GONE);
            ViewCache.findCachedView(container, R.id.line_memo).setVisibility(View.GONE);
        } else {
            ViewCache.findCachedView(container, R.id.ll_memo).setVisibility(View.VISIBLE);
            ViewCache.findCachedView(container, R.id.line_memo).setVisibility(View.VISIBLE);
            memo.setText(transferData.getMemo());
        }
        // The date string is shown as stored, with no formatting here.
        time.setText(transferData.getDate());

        ViewCache.findCachedView(container, R.id.delete_history).setOnClickListener(this);
        ViewCache.findCachedView(container, R.id.transfer_edit).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_history:
                confirmDelete();
                break;
            case R.id.transfer_edit:
                com.umeng.analytics.MobclickAgent.onEvent(JZApp.getAppContext(), "fund_transform_edit", "编辑转账记录");
                // Starts the account lookup that leads to editing, after logging an analytics
                // event.
                unsubscribeAll();
                break;
        }
    }

    /**
     * Zips the out and in account lookups, so FundTransferDetailValidFunc runs only once both have
     * emitted and sees the two results together.
     */
    private void unsubscribeAll() {
        FundAccountDao accountBookDao = DaoProvider.getInstance().getFundAccountDao();
        rx.Observable.zip(accountBookDao.findByName(this, JZApp.fetchCurrentUser(), transferData.getOutAccountName()),
                accountBookDao.findByName(this, JZApp.fetchCurrentUser(), transferData.getInAccountName()),
                new FundTransferDetailValidFunc(this))
                .subscribeOn(rx.schedulers.Schedulers.computation())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new FundTransferDetailEditAction(this));
    }

    private void confirmDelete() {
        // The dialog cannot be dismissed by touching outside it; confirm and cancel each get their
        // own listener.
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setMessage("您确定要删除此条记录吗？");
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new FundTransferDetailConfirmListener(this));
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new FundTransferDetailCancelListener(this));
        alertDialog.show();
    }

    /**
     * Deletes the out and in charges by id side by side, and combines the two integer results with
     * IntegerSumFunction before reporting success or error.
     */
    final void loadTransferDetail() {
        ChargeService budgetSpendDao = DaoProvider.getInstance().getBudgetSpendDao();
        addSubscription(rx.Observable.zip(budgetSpendDao.deleteChargeById(this, transferData.getOutChargeId()),
                budgetSpendDao.deleteChargeById(this, transferData.getInChargeId()), new IntegerSumFunction(this))
                .subscribeOn(rx.schedulers.Schedulers.computation())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new FundTransferDetailIntegerAction(this), new FundTransferDetailErrorAction(this)));
    }
}
