/*
 * Task that unlocks shake handling on the tree activity by setting its shakeLocked flag to false.
 */
package com.lormevio.accounting.ledger;

class ClearTreeLockRunnable implements Runnable {

    final AccountTreeActivity activity;

    ClearTreeLockRunnable(final AccountTreeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.shakeLocked = false;
    }
}
