/*
 * Reacts to a Boolean flag: when the flag is true, it runs the budget spend DAO's addFlowMembers
 * for the stored user and logs the resulting count through LogMemberCountAction.
 */
package com.lormevio.accounting.sync;

import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.db.User;

class CheckFlowMemberAction implements rx.functions.Action1<Object> {

    final SyncService syncService;
    final User user;

    CheckFlowMemberAction(SyncService syncService, User user) {
        this.syncService = syncService;
        this.user = user;
    }

    @Override
    public void call(Object object) {
        // The cast needs a Boolean: any other type throws ClassCastException, and a null value
        // fails when it is unboxed in the if.
        onFlowCheck(((Boolean) object));
    }

    public void onFlowCheck(Boolean uolData) {
        if (uolData) {
            DaoProvider.getInstance().getBudgetSpendDao()
                    .addFlowMembers(syncService.getApplicationContext(), user)
                    .subscribe(new LogMemberCountAction(this));
        }
    }
}
