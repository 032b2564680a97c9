/*
 * Lets the user pick a charge category for the bill type passed in. onCreate reads the BillType
 * extra, starts loading the user's bills of that type in the background and builds a list backed
 * by BillTypeAdapter. ChargeCategoryLoadSubscriber and ChargeCategoryErrorSubscriber get the query
 * outcome on the main thread, and the confirm button goes to ChargeCategoryConfirmClickListener. A
 * new bill returned from a REQUEST_CHANGE_CATEGORY launch is added to the list and selected.
 */
package com.lormevio.accounting.ledger;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.BillTypeAdapter;
import com.lormevio.accounting.adapter.ViewCache;
import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.db.BillType;
import com.lormevio.accounting.db.UserBill;

/**
 * 分类选择界面
 */
public class ChargeCategoryActivity extends BaseActivity {


    /**
     * Request code matched in onActivityResult; a child screen must be started with it for its
     * added bill to reach the list.
     */
    public static final int REQUEST_CHANGE_CATEGORY = 0x35;
    public static final String EXTRA_USER_BILL = "USER_BILL";
    View rootView;
    BillType billType;
    BillTypeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_category);
        // The PARAM_BILL_TYPE extra is required; its type drives both the bill query and the
        // adapter.
        billType = getIntent().getParcelableExtra("PARAM_BILL_TYPE");
        // Loading starts before the adapter exists. This works because results are observed on the
        // main thread, so they arrive only after onCreate has returned and setupViews has run.
        loadChargeTypes(billType.getType());
        setupViews();
    }

    private void setupViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        rootView = findViewById(R.id.container);

        RecyclerView recyclerView = (RecyclerView) ViewCache.findCachedView(rootView, R.id.charge_type);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BillTypeAdapter(this, billType.getType());
        recyclerView.setAdapter(adapter);

        TextView add = (TextView) ViewCache.findCachedView(rootView, R.id.complete_select);
        add.setOnClickListener(new ChargeCategoryConfirmClickListener(this));
    }

    private void loadChargeTypes(int type) {
        addSubscription(DaoProvider.getInstance().getUserBillDao()
                .getUserBills(getApplicationContext(), JZApp.fetchCurrentUser(),
                        type, 1)
                .subscribeOn(rx.schedulers.Schedulers.computation())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ChargeCategoryLoadSubscriber(this), new ChargeCategoryErrorSubscriber(this)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for this request code is handled; the returned bill is appended
        // and its bill type becomes the selection.
        if (requestCode == REQUEST_CHANGE_CATEGORY && resultCode == RESULT_OK) {
            UserBill newBill = data.getParcelableExtra("RESULT_USER_BILL");
            adapter.addBill(newBill);
            adapter.selectBillType(newBill.getBillType());
        }
    }


}
