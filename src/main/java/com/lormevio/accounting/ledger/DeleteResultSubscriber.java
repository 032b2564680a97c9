/*
 * Adds up the row counts emitted by a delete. On completion any positive total counts as success:
 * it shows a toast, posts a FundAccountPosition with index 2 for the account and closes the
 * activity. A zero total, or an error, shows a failure toast.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.model.FundAccountPosition;

class DeleteResultSubscriber extends rx.Subscriber<Integer> {
    /**
     * Running total across onNext calls. It starts at 0, so a stream that emits nothing counts as
     * a failed delete.
     */
    int deletedCount = 0;
    final AddFundAccountActivity activity;

    DeleteResultSubscriber(AddFundAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(Integer integer) {
        this.accumulate(integer);
    }

    @Override
    public void onCompleted() {
        if (deletedCount > 0) {
            activity.showToast("删除成功");
            JZApp.getAppState().post(new FundAccountPosition(activity.fundAccount, 2));
            activity.finish();
        } else {
            activity.showToast("删除失败");
        }
    }

    @Override
    public void onError(Throwable e) {
        activity.showToast("删除失败");
    }

    public void accumulate(Integer sub) {
        deletedCount += sub;
    }
}
