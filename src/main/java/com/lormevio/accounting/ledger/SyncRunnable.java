/*
 * Starts SyncService for JZApp.currentUser with false as the second argument, and throws
 * NullPointerException if there is no current user.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.sync.SyncService;

final class SyncRunnable implements Runnable {
    @Override
    public void run() {
        SyncService.startSync(JZApp.getAppContext(), false, JZApp.currentUser.getUserId());
    }
}
