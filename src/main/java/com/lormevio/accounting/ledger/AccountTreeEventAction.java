/*
 * Rx callback that casts each emitted item to MemberMarker and hands it to the tree activity's
 * refreshTree.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.model.MemberMarker;

class AccountTreeEventAction implements rx.functions.Action1 {

    final AccountTreeActivity activity;

    AccountTreeEventAction(final AccountTreeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(final Object t) {
        // An item of any other type throws ClassCastException.
        onTreeEvent((MemberMarker) t);
    }

    public void onTreeEvent(final MemberMarker treeEvent) {
        activity.refreshTree(treeEvent);
    }
}
