/*
 * Takes an emitted user, registers it with SyncService.addSyncAccount, then makes it JZApp's
 * current user; a null user throws a RuntimeException instead.
 */
package com.lormevio.accounting.sync;

import rx.Subscriber;

import com.lormevio.accounting.db.User;
import com.lormevio.accounting.ledger.JZApp;

class SwitchUserObserver extends Subscriber<User> {

    final SyncService syncService;

    SwitchUserObserver(SyncService syncService) {
        this.syncService = syncService;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        syncService.logger.error("退出登录失败！", e);
    }

    @Override
    public void onNext(User newUser) {
        switchUser(newUser);
    }

    public void switchUser(User newUser) {
        if (newUser == null) {
            throw new RuntimeException("无法创建新用户！");
        }
        // The sync account is added before the current user is switched, so the account already
        // exists when the new user becomes current.
        SyncService.addSyncAccount(syncService.getApplicationContext(), newUser);
        JZApp.setCurrentUser(newUser);
    }
}
