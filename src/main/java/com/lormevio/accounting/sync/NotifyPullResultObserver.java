/*
 * Subscriber for a re-pull of all data that logs the outcome and posts an IdNamePair to JZApp's
 * app state. The id is 1 for success, 0 for a false result or a plain error, or the SyncException
 * code on a server error.
 */
package com.lormevio.accounting.sync;

import rx.Subscriber;

import com.lormevio.accounting.ledger.JZApp;
import com.lormevio.accounting.model.IdNamePair;

class NotifyPullResultObserver extends Subscriber<Boolean> {

    final SyncService syncService;

    NotifyPullResultObserver(SyncService syncService) {
        this.syncService = syncService;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        syncService.logger.error("rePullAllData failed", e);
        // A SyncException keeps its code; for example, a code of 5 posts id 5 with the exception's
        // message, while any other error posts id 0.
        if (e instanceof SyncService.SyncException) {
            JZApp.getAppState().post(new IdNamePair(((SyncService.SyncException) e).code,
                    e.getMessage()));
        } else {
            JZApp.getAppState().post(new IdNamePair(0, e.getMessage()));
        }
    }

    @Override
    public void onNext(Boolean success) {
        notifyPullResult(success);
    }

    public void notifyPullResult(Boolean success){
        if (success) {
            syncService.logger.debug("rePullAllData success");
        } else {
            syncService.logger.debug("rePullAllData failed");
        }
        JZApp.getAppState().post(new IdNamePair(success ? 1 : 0, ""));
    }
}
