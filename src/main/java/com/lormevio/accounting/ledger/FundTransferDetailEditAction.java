/*
 * Opens the transfer editor for the current transfer when validation passed; otherwise a toast
 * says why editing is refused.
 */
package com.lormevio.accounting.ledger;

import android.content.Intent;

class FundTransferDetailEditAction implements rx.functions.Action1<Boolean> {
    final FundTransferDetailActivity activity;

    FundTransferDetailEditAction(FundTransferDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Boolean isOk) {
        // 数据验证后进入编辑界面
        if (isOk) {
            Intent intent = new Intent(activity, FundTransferActivity.class);
            // The editor receives the whole transfer record under this extra key.
            intent.putExtra("FUND_TRANSFER", activity.transferData);
            activity.startActivity(intent);
        } else {
            activity.showToast("删除的账户不可以编辑");
        }
    }

}
