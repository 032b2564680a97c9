/*
 * Stores the loaded UserCharge on ChargeDetailActivity and shows it. A null result, meaning no
 * charge for chargeId, is logged and closes the activity.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.db.UserCharge;
import com.lormevio.accounting.util.Logger;

import rx.functions.Action1;

class ChargeDetailLoadSubscriber implements Action1 {
    final ChargeDetailActivity activity;
    final String chargeId;

    ChargeDetailLoadSubscriber(ChargeDetailActivity activity, String chargeId) {
        this.activity = activity;
        this.chargeId = chargeId;
    }

    @Override
    public void call(Object o) {
        handleCharge((UserCharge) o);
    }

    public void handleCharge(UserCharge charge) {
        // Assigned even when null, so activity.charge stays null afterwards and later TextHolder
        // events skip the redraw.
        activity.charge = charge;
        if (activity.charge == null) {
            Logger logger = new Logger();
            logger.error("未找到指定的UserCharge->chargeId=" + chargeId);
            activity.finish();
        } else {
            activity.showCharge(activity.charge);
        }
    }
}
