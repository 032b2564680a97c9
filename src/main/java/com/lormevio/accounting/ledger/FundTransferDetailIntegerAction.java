/*
 * Success callback for the fund transfer detail screen. It posts an AccountMarker through
 * JZApp.getAppState(), logs the emitted count at debug level and then finishes the activity, so
 * the event is sent before the screen closes.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.model.AccountMarker;

import rx.functions.Action1;

class FundTransferDetailIntegerAction implements Action1<Integer> {

    final FundTransferDetailActivity activity;

    FundTransferDetailIntegerAction(FundTransferDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Integer integer) {
        onIntegerResult(integer);
    }

    public void onIntegerResult(Integer integer) {
        JZApp.getAppState().post(new AccountMarker());
        activity.logger.debug("integer ->", integer);
        activity.finish();
    }
}
