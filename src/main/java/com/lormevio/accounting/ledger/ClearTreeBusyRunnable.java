/*
 * Delayed task that clears the tree activity's shakeLocked flag so that the next shake can be
 * handled.
 */
package com.lormevio.accounting.ledger;

class ClearTreeBusyRunnable implements Runnable {

    final AccountTreeActivity activity;

    ClearTreeBusyRunnable(final AccountTreeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.shakeLocked = false;
    }
}
