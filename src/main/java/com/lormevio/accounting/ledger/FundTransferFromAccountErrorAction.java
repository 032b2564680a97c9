/*
 * Logs a failed source-account lookup; the screen is left unchanged and the user sees nothing.
 */
package com.lormevio.accounting.ledger;

class FundTransferFromAccountErrorAction implements rx.functions.Action1<Throwable> {
    final FundTransferActivity activity;

    FundTransferFromAccountErrorAction(FundTransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Throwable throwable) {
        activity.logger.logError("getFundAccount from failed ->", throwable);
    }

}
