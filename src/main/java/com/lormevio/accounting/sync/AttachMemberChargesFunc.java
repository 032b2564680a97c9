/*
 * Stores the member charge list on the incoming sync object via setMemberChargeList and returns
 * that same object, so it still carries any lists that earlier combiners set.
 */
package com.lormevio.accounting.sync;

import com.lormevio.accounting.data.SyncJsonObject;
import com.lormevio.accounting.db.MemberCharge;

import java.util.List;

class AttachMemberChargesFunc implements rx.functions.Func2<SyncJsonObject, List<MemberCharge>, SyncJsonObject> {

    final SyncService syncService;

    AttachMemberChargesFunc(SyncService syncService) {
        this.syncService = syncService;
    }

    @Override
    public SyncJsonObject call(SyncJsonObject t1, List<MemberCharge> t2) {
        t1.setMemberChargeList(t2);
        return t1;
    }
}
