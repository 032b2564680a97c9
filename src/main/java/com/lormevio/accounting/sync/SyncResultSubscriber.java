/*
 * Reports the outcome of a sync for one user as events on JZApp.getAppState(), and starts
 * AutoBillGenerator for that user once the sync stream completes. A true result posts
 * UserSelfItem, and a false result posts UserPositionItem with code 0. An error posts
 * UserPositionItem with the SyncException code, or 0 for any other error.
 */
package com.lormevio.accounting.sync;

import rx.Subscriber;

import com.lormevio.accounting.db.User;
import com.lormevio.accounting.ledger.JZApp;
import com.lormevio.accounting.model.SelectableUser;
import com.lormevio.accounting.model.UserPositionItem;
import com.lormevio.accounting.model.UserSelfItem;

class SyncResultSubscriber extends Subscriber {
    final SyncService service;
    final User user;

    SyncResultSubscriber(SyncService service, User user) {
        this.service = service;
        this.user = user;
    }

    @Override
    public void onNext(Object o) {
        onSyncResult((Boolean) o);
    }

    @Override
    public void onCompleted() {
        // Reached only on completion, so a sync that ends in onError never generates auto entries.
        AutoBillGenerator autoBillGenerator = new AutoBillGenerator();
        autoBillGenerator.generate(service.getApplicationContext(),user);
    }

    @Override
    public void onError(Throwable e) {
        service.logger.d("sync failed with unCatch exception", e);
        if (e instanceof SyncService.SyncException) {
            JZApp.getAppState().post(new UserPositionItem(user, ((SyncService.SyncException) e).code, e.getMessage()));
        } else {
            JZApp.getAppState().post(new UserPositionItem(user, 0, e.getMessage()));
        }
    }

    public void onSyncResult(Boolean b) {
        if (b.booleanValue()) {
            JZApp.getAppState().post(new UserSelfItem(user));
        } else {
            JZApp.getAppState().post(new UserPositionItem(user, 0, ""));
        }
        // When the synced user is the current user, the current user is also posted as a
        // SelectableUser.
        if (user.getUserId().equals(JZApp.fetchCurrentUser().getUserId())) {
            JZApp.getAppState().post(new SelectableUser(JZApp.fetchCurrentUser()));
        }
    }
}
