/*
 * Receives the User that SyncService loaded for one Intent and runs the work named by the Intent's
 * action, calling back into that service; a failed user lookup is only logged.
 */
package com.lormevio.accounting.sync;

import android.content.Intent;

import rx.Subscriber;

import com.lormevio.accounting.db.User;

class ServiceActionSubscriber extends Subscriber{
    final SyncService service;
    final Intent intent;

    ServiceActionSubscriber(SyncService syncService, Intent intent) {
        this.service = syncService;
        this.intent = intent;
    }

    @Override
    public void onNext(Object o) {
        dispatchAction((User) o);
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable throwable) {
        service.logger.error("syncService onHandleIntent error!", throwable);

    }

    public void dispatchAction(User user) {
        // Actions are matched as plain strings; CHECK_USER matches no branch, so for it the only
        // work is the ensureUserLoaded call that SyncService makes before this.
        if ("CHECK_FOR_SYNC".equals(intent.getAction())) {

            // shouldSyncAll is read once so the image sync and the data sync below follow the same
            // decision; the bill generator runs whether or not syncing is allowed.
            boolean shouldSyncAll = service.shouldSyncAll();
            if (shouldSyncAll) {
                ImageSyncService.start(service.getApplicationContext());
            }

            AutoBillGenerator autoBillGenerator = new AutoBillGenerator();
            autoBillGenerator.generate(service.getApplicationContext(), user);
            if (shouldSyncAll) {
                service.syncUserData(user);
            }
        } else if ("FORCE_SYNC".equals(intent.getAction())) {
            // FORCE_SYNC runs the same steps as CHECK_FOR_SYNC but skips the network check, so
            // images, generated bills and user data are synced every time.
            ImageSyncService.start(service.getApplicationContext());

            AutoBillGenerator autoBillGenerator = new AutoBillGenerator();
            autoBillGenerator.generate(service.getApplicationContext(), user);
            service.syncUserData(user);
        } else if ("DO_LOGOUT".equals(intent.getAction())) {
            service.logoutUser(user);
        } else if ("REPULL_ALL_DATA".equals(intent.getAction())) {
            service.repullUserData(user);
        } else if ("CLEAN_ALL_DATA".equals(intent.getAction())) {
            service.cleanAllUserData(user);
        }
    }
}
