/*
 * Handles each emitted batch of charges by passing every charge to deleteCharge. Once the stream
 * completes, it posts refresh events for both transfer accounts and returns to the main screen's
 * fund tab.
 */
package com.lormevio.accounting.ledger;

import android.content.Intent;

import com.lormevio.accounting.db.UserCharge;
import com.lormevio.accounting.model.FundAccountPosition;

import java.util.List;

class FundTransferChargesSubscriber extends rx.Subscriber<List<UserCharge>> {
    final FundTransferActivity activity;

    FundTransferChargesSubscriber(FundTransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(List<UserCharge> userCharges) {
        for (UserCharge charge : userCharges) {
            activity.deleteCharge(charge);
        }
    }

    @Override
    public void onCompleted() {
        // 发送刷新消息
        JZApp.getAppState().post(new FundAccountPosition(activity.outAccount, 1));
        // FundAccountPosition is an event that FundFragmentEventAction and FundTransferEventAction
        // answer by reloading accounts.
        JZApp.getAppState().post(new FundAccountPosition(activity.inAccount, 1));
        // 保存成功，退回资金页面
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("fragment", "fundFragment");
        activity.startActivity(intent);
    }

    /**
     * Errors are swallowed, so after a failure no refresh is posted and no navigation happens.
     */
    @Override
    public void onError(Throwable e) {
    }

}
