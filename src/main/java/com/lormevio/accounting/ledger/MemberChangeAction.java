package com.lormevio.accounting.ledger;

import com.lormevio.accounting.model.MemberPosition;
import com.lormevio.accounting.model.UserSelfItem;

/**
 * A user sync or a member position event both unsubscribe all of the activity's subscriptions.
 */
class MemberChangeAction implements rx.functions.Action1<Object> {
    private final MemberManageActivity activity;

    MemberChangeAction(MemberManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object event) {
        if (event instanceof UserSelfItem) {
            activity.unsubscribeAll();
        } else if (event instanceof MemberPosition) {
            activity.unsubscribeAll();
        }
    }
}
