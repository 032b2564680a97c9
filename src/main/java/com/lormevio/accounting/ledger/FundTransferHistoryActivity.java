/*
 * Lists the current user's transfers: transfer charges are loaded, turned into merged transfer
 * rows by FundTransferMergeFunc2 and handed to FundTransferHistorySubscriber. AccountMarker events
 * on the app state stream go to FundTransferHistoryRefreshAction.
 */
package com.lormevio.accounting.ledger;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.TransferHistoryAdapter;
import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.model.AccountMarker;

public class FundTransferHistoryActivity extends BaseActivity {
    /**
     * List adapter, created in applyActivityBackground before the load is started.
     */
    TransferHistoryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund_transfer_history);
        applyActivityBackground();
        unsubscribeAll();
        addSubscription(JZApp.getAppState().toObservableOf(AccountMarker.class).subscribe(new FundTransferHistoryRefreshAction(this)));
    }

    @SuppressWarnings("ConstantConditions")
    private void applyActivityBackground() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setTitle("转账记录");
        RecyclerView fundTransferHistory = (RecyclerView) findViewById(R.id.fund_transfer_history);
        // Fixed size lets the list skip re-measuring itself when its items change.
        fundTransferHistory.setHasFixedSize(true);
        fundTransferHistory.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TransferHistoryAdapter(this);
        fundTransferHistory.setAdapter(adapter);
    }

    /**
     * The map step also runs on the computation scheduler, because subscribeOn moves the whole
     * upstream chain there.
     */
    final void unsubscribeAll() {
        addSubscription(DaoProvider.getInstance().getChargeReportDao().getTransferCharges(this, JZApp.fetchCurrentUser())
                .map(new FundTransferMergeFunc2(this))
                .subscribeOn(rx.schedulers.Schedulers.computation())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new FundTransferHistorySubscriber(this)));
    }



}
