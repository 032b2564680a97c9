/*
 * Logs a failed target-account lookup together with its throwable; nothing is shown to the user.
 */
package com.lormevio.accounting.ledger;

class FundTransferToAccountErrorAction implements rx.functions.Action1<Throwable> {
    final FundTransferActivity activity;

    FundTransferToAccountErrorAction(FundTransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Throwable throwable) {
        activity.logger.logError("getFundAccount to failed ->", throwable);
    }

}
