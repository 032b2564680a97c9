/*
 * Posted task that resets the tree activity's shakeLocked flag to false, letting shake handling
 * resume.
 */
package com.lormevio.accounting.ledger;

class ClearTreeDebounceRunnable implements Runnable {

    final AccountTreeActivity activity;

    ClearTreeDebounceRunnable(final AccountTreeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.shakeLocked = false;
    }
}
