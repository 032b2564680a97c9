/*
 * Reacts to a SelectableUser event on the gesture screen by reapplying the activity background;
 * the user object itself is never read.
 */
package com.lormevio.accounting.ledger;

import rx.functions.Action1;
import com.lormevio.accounting.model.SelectableUser;

class GestureResetAction implements Action1<SelectableUser> {

    final GestureActivity activity;

    GestureResetAction(GestureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(SelectableUser selectableUser) {
        onGestureReset(selectableUser);
    }

    public void onGestureReset(SelectableUser selectableUser) {
        activity.applyActivityBackground();
    }
}
