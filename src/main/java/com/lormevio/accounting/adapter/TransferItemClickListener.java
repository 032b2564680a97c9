/*
 * Opens the transfer detail screen for one record. It logs an analytics event, then starts
 * FundTransferDetailActivity from the adapter's context with the record attached under the
 * FUND_TRANSFER key.
 */
package com.lormevio.accounting.adapter;

import android.content.Intent;
import android.view.View;

import com.lormevio.accounting.data.FundTransferMergeData;
import com.lormevio.accounting.ledger.FundTransferDetailActivity;
import com.lormevio.accounting.ledger.JZApp;
import com.umeng.analytics.MobclickAgent;

class TransferItemClickListener implements View.OnClickListener {
    final TransferHistoryAdapter adapter;
    final FundTransferMergeData data;

    TransferItemClickListener(TransferHistoryAdapter adapter, FundTransferMergeData data) {
        this.adapter = adapter;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(JZApp.getAppContext(), "fund_transform_detail", "转账详情");
        Intent intent = new Intent(adapter.context, FundTransferDetailActivity.class);
        // This literal equals TransferHistoryAdapter's TRANSFER_EXTRA_KEY value.
        intent.putExtra("FUND_TRANSFER", data);
        adapter.context.startActivity(intent);
    }
}
