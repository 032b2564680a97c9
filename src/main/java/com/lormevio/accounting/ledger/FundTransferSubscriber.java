/*
 * Shows a merged fund transfer in ChargeDetailActivity. onNext writes "<out name>转至<in name>" into
 * the given TextView and stores the data as the activity's fundTransfer, while errors show the
 * exception message.
 */
package com.lormevio.accounting.ledger;

import android.widget.TextView;

import com.lormevio.accounting.data.FundTransferMergeData;

import rx.Subscriber;

class FundTransferSubscriber extends Subscriber {
    final ChargeDetailActivity activity;
    final TextView amountView;

    FundTransferSubscriber(ChargeDetailActivity activity, TextView amountView) {
        this.activity = activity;
        this.amountView = amountView;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable throwable) {
        activity.showToast(throwable.getMessage());
    }

    @Override
    public void onNext(Object o) {
        showTransfer((FundTransferMergeData) o);
    }

    public void showTransfer(FundTransferMergeData transferData) {
        // For names "Cash" and "Card" the text is "Cash转至Card"; a null name prints as "null"
        // through string concatenation.
        String amount = transferData.getOutName() + "转至" + transferData.getInName();
        amountView.setText(amount);
        activity.fundTransfer = transferData;
    }
}
