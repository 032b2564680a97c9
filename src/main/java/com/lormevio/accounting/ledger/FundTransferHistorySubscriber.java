/*
 * Subscriber that shows the merged fund transfer list on the history screen and switches between
 * the list view and an empty-state view. Completion does nothing, and errors are only logged, so
 * after a failure the views keep their earlier visibility.
 */
package com.lormevio.accounting.ledger;

import android.view.View;

import rx.Subscriber;
import com.lormevio.accounting.R;
import com.lormevio.accounting.data.FundTransferMergeData;

import java.util.List;

class FundTransferHistorySubscriber extends Subscriber<List<FundTransferMergeData>> {

    final FundTransferHistoryActivity activity;

    FundTransferHistorySubscriber(FundTransferHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        activity.logger.error("loadFundTransferData failed ->", e);
    }

    @Override
    public void onNext(List<FundTransferMergeData> fundTransferMergeDatas) {
        showFundTransferData(fundTransferMergeDatas);
    }

    public void showFundTransferData(List<FundTransferMergeData> list) {
        // A null list and an empty list both show the empty-state view. The adapter gets new data
        // only when there is at least one entry, so otherwise it keeps its previous rows.
        if (list == null || list.size() == 0) {
            activity.findViewById(R.id.fund_transfer_history).setVisibility(View.GONE);
            activity.findViewById(R.id.fund_transfer_none).setVisibility(View.VISIBLE);
        } else {
            activity.findViewById(R.id.fund_transfer_history).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.fund_transfer_none).setVisibility(View.GONE);
            activity.adapter.setData(list);
        }
    }
}
