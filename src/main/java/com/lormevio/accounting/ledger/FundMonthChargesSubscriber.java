/*
 * Fills one month's charge rows in the account detail adapter; errors are only logged with the
 * month.
 */
package com.lormevio.accounting.ledger;

class FundMonthChargesSubscriber implements rx.Observer {
    final FundAccountDetailActivity activity;
    /**
     * The month key passed to updateChildren, so the rows go under that month's group.
     */
    final String month;

    FundMonthChargesSubscriber(FundAccountDetailActivity activity, String month) {
        this.activity = activity;
        this.month = month;
    }

    @Override
    public void onNext(Object o) {
        FundAccountDetailActivity.AccountDetailData detail = (FundAccountDetailActivity.AccountDetailData) o;
        applyCharges(detail);
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        activity.logger.d("updateMonthCharges failed！ month=" + month, e);
    }

    public void applyCharges(FundAccountDetailActivity.AccountDetailData data) {
        activity.chargeAdapter.updateChildren(month, data.chargeItems, data.dataByKey);
    }
}
