/*
 * Sets the books type list on the incoming sync object and hands back the very object it received,
 * so all steps that follow share one instance.
 */
package com.lormevio.accounting.sync;

import com.lormevio.accounting.data.SyncJsonObject;
import com.lormevio.accounting.db.BooksType;

import java.util.List;

class AttachBooksTypesFunc implements rx.functions.Func2<SyncJsonObject, List<BooksType>, SyncJsonObject> {

    final SyncService syncService;

    AttachBooksTypesFunc(SyncService syncService) {
        this.syncService = syncService;
    }

    @Override
    public SyncJsonObject call(SyncJsonObject t1, List<BooksType> t2) {
        t1.setBooksTypeList(t2);
        return t1;
    }
}
