/*
 * Runnable that sets the tree activity's shakeLocked flag back to false, so further shakes are
 * accepted.
 */
package com.lormevio.accounting.ledger;

class ClearTreeRefreshRunnable implements Runnable {

    final AccountTreeActivity activity;

    ClearTreeRefreshRunnable(final AccountTreeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.shakeLocked = false;
    }
}
