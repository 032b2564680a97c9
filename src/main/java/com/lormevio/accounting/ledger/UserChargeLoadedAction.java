/*
 * Rx handler that stores a loaded UserCharge as the activity's current charge and then fills the
 * form.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.db.UserCharge;

class UserChargeLoadedAction implements rx.functions.Action1 {
    final AddRecordActivity activity;

    UserChargeLoadedAction(AddRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object o) {
        onChargeLoaded((UserCharge) o);
    }

    public void onChargeLoaded(UserCharge userCharge) {
        // The charge is assigned first, so fillForm runs with the new charge already in the
        // activity's field.
        activity.charge = userCharge;
        activity.fillForm();
    }
}
