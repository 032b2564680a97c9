/*
 * Attaches the fund account list to the given sync object through setFundAccountList and returns
 * that object, so several such combiners can fill one object in turn.
 */
package com.lormevio.accounting.sync;

import com.lormevio.accounting.data.SyncJsonObject;
import com.lormevio.accounting.db.FundAccount;

import java.util.List;

class AttachFundAccountsFunc implements rx.functions.Func2<SyncJsonObject, List<FundAccount>, SyncJsonObject> {

    final SyncService syncService;

    AttachFundAccountsFunc(SyncService syncService) {
        this.syncService = syncService;
    }

    @Override
    public SyncJsonObject call(SyncJsonObject t1, List<FundAccount> t2) {
        t1.setFundAccountList(t2);
        return t1;
    }
}
