/*
 * Receives an Integer result and, when it is above zero, logs an error and calls
 * SyncService.startSync for this user with true as its second argument. Errors are only logged.
 */
package com.lormevio.accounting.sync;

import rx.Subscriber;

import com.lormevio.accounting.db.User;

class ReuploadObserver extends Subscriber<Integer> {
    final SyncService syncService;
    final User user;

    ReuploadObserver(SyncService syncService, User user) {
        this.syncService = syncService;
        this.user = user;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        syncService.logger.error("checkAndTryReUploadAllData failed！",e);
    }

    @Override
    public void onNext(Integer integer) {
        reuploadIfNeeded(integer);
    }

    public void reuploadIfNeeded(Integer result){
        // Zero or a negative result does nothing, and a null result fails on unboxing.
        if (result > 0) {
            syncService.logger.error("强制重新同步所有数据！");
            SyncService.startSync(syncService.getApplicationContext(), true, user.getUserId());
        }
    }
}
