/*
 * Combiner for the budget list: it mutates the first argument with setBudgetList and returns it,
 * so the result is the same object that was passed in.
 */
package com.lormevio.accounting.sync;

import com.lormevio.accounting.data.SyncJsonObject;
import com.lormevio.accounting.db.Budget;

import java.util.List;

class AttachBudgetsFunc implements rx.functions.Func2<SyncJsonObject, List<Budget>, SyncJsonObject> {

    final SyncService syncService;

    AttachBudgetsFunc(SyncService syncService) {
        this.syncService = syncService;
    }

    @Override
    public SyncJsonObject call(SyncJsonObject t1, List<Budget> t2) {
        t1.setBudgetList(t2);
        return t1;
    }
}
