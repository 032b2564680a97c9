/*
 * Ignores the event's content. On any emission it posts refresh events for both transfer accounts,
 * then opens the main screen on its fund tab.
 */
package com.lormevio.accounting.ledger;

import android.content.Intent;

import com.lormevio.accounting.model.FundAccountPosition;

class FundTransferNavigateAction implements rx.functions.Action1<Object> {
    final FundTransferActivity activity;

    FundTransferNavigateAction(FundTransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object event) {
        // The out account is posted first, then the in account, each with 1 as the second
        // argument.
        JZApp.getAppState().post(new FundAccountPosition(activity.outAccount, 1));
        JZApp.getAppState().post(new FundAccountPosition(activity.inAccount, 1));

        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("fragment", "fundFragment");
        activity.startActivity(intent);
    }

}
