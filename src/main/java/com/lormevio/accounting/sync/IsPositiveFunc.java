/*
 * Maps a count to true when it is above zero; for example 3 gives true, while 0 or -1 give false,
 * and a null count fails on unboxing.
 */
package com.lormevio.accounting.sync;

class IsPositiveFunc implements rx.functions.Func1<Long, Boolean> {

    final SyncService syncService;

    IsPositiveFunc(SyncService syncService) {
        this.syncService = syncService;
    }

    @Override
    public Boolean call(Long count) {
        return isPositive(count);
    }

    public Boolean isPositive(Long input) {
        return input > 0;
    }
}
