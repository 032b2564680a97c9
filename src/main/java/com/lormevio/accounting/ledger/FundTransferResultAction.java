/*
 * Ends a transfer save. A positive count means success: a toast is shown, refresh events are
 * posted for both accounts, and the user returns to the fund tab. A zero or negative count, for
 * example 0 rows saved, only shows the failure toast and stays on the screen.
 */
package com.lormevio.accounting.ledger;

import android.content.Intent;

import com.lormevio.accounting.model.FundAccountPosition;

class FundTransferResultAction implements rx.functions.Action1<Integer> {
    final FundTransferActivity activity;

    FundTransferResultAction(FundTransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Integer result) {
        // 保存结果
        if (result > 0) {
            // 保存成功
            activity.showToast("转账成功");
            // 发送刷新消息
            JZApp.getAppState().post(new FundAccountPosition(activity.outAccount, 1));
            JZApp.getAppState().post(new FundAccountPosition(activity.inAccount, 1));
            // 保存成功，退回资金页面
            Intent intent = new Intent(activity, MainActivity.class);
            intent.putExtra("fragment", "fundFragment");
            activity.startActivity(intent);
        } else {
            // 保存失败，提示用户
            activity.showToast("转账失败！");
        }
    }

}
