/*
 * Runnable that, when run, makes the account fragment flush its pending charges.
 */
package com.lormevio.accounting.ledger;

class RefreshRunnable implements Runnable {
    final AccountFragment fragment;

    RefreshRunnable(AccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.flushPendingCharges();
    }
}
