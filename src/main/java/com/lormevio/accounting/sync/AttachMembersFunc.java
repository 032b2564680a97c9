/*
 * Puts the member list on the given sync object with setMemberList and returns it, so the output
 * is the input object itself with its member list replaced.
 */
package com.lormevio.accounting.sync;

import com.lormevio.accounting.data.SyncJsonObject;
import com.lormevio.accounting.db.Member;

import java.util.List;

class AttachMembersFunc implements rx.functions.Func2<SyncJsonObject, List<Member>, SyncJsonObject> {

    final SyncService syncService;

    AttachMembersFunc(SyncService syncService) {
        this.syncService = syncService;
    }

    @Override
    public SyncJsonObject call(SyncJsonObject t1, List<Member> t2) {
        t1.setMemberList(t2);
        return t1;
    }
}
