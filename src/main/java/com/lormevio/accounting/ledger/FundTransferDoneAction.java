/*
 * After a transfer save, ignores the numeric result, posts refresh events for the out and in
 * accounts, and opens the main screen on its fund tab. FundTransferChargesSubscriber,
 * FundTransferNavigateAction and the success branch of FundTransferResultAction run the same
 * steps.
 */
package com.lormevio.accounting.ledger;

import android.content.Intent;

import com.lormevio.accounting.model.FundAccountPosition;

class FundTransferDoneAction implements rx.functions.Action1<Integer> {
    final FundTransferActivity activity;

    FundTransferDoneAction(FundTransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Integer result) {
        // 发送刷新消息
        JZApp.getAppState().post(new FundAccountPosition(activity.outAccount, 1));
        JZApp.getAppState().post(new FundAccountPosition(activity.inAccount, 1));
        // 保存成功，退回资金页面
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("fragment", "fundFragment");
        activity.startActivity(intent);
    }

}
