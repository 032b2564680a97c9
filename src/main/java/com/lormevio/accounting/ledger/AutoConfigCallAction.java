/*
 * Rx event handler for the auto-config screen that routes each event by its runtime type.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.model.AutoConfigPosition;
import com.lormevio.accounting.model.UserSelfItem;

class AutoConfigCallAction implements rx.functions.Action1<Object> {
    final AutoAccountConfigActivity activity;

    AutoConfigCallAction(AutoAccountConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object param) {
        // An AutoConfigPosition goes to onConfigEvent and a UserSelfItem goes to onRefreshEvent.
        // Null or any other type is ignored, because both instanceof checks fail.
        if (param instanceof AutoConfigPosition) {
            activity.onConfigEvent((AutoConfigPosition) param);
        } else if (param instanceof UserSelfItem) {
            activity.onRefreshEvent((UserSelfItem) param);
        }
    }
}
