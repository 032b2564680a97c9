/*
 * Error handler for loading a charge: it logs the failure with the requested chargeId through a
 * new Logger and closes ChargeDetailActivity, as there is no charge to show.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.util.Logger;

import rx.functions.Action1;

class ChargeDetailLoadErrorSubscriber implements Action1 {
    final ChargeDetailActivity activity;
    final String chargeId;

    ChargeDetailLoadErrorSubscriber(ChargeDetailActivity activity, String chargeId) {
        this.activity = activity;
        this.chargeId = chargeId;
    }

    @Override
    public void call(Object o) {
        handleLoadError((Throwable) o);
    }

    public void handleLoadError(Throwable err) {
        Logger logger = new Logger();
        logger.error("未找到指定的UserCharge->chargeId=" + chargeId, err);
        activity.finish();
    }
}
