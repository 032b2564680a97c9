/*
 * Deferred task that refreshes one row of the account fragment's list with a change payload, runs
 * the fragment's layout fix and then empties its pending-charge list.
 */
package com.lormevio.accounting.ledger;

class ItemChangedRunnable implements Runnable {
    final AccountFragment fragment;
    final AccountFragment.PendingCharge item;
    final int position;

    ItemChangedRunnable(AccountFragment fragment, AccountFragment.PendingCharge item, int position) {
        this.fragment = fragment;
        this.item = item;
        this.position = position;
    }

    @Override
    public void run() {
        // Type 0 gives the payload "add"; any other value gives "modify".
        final String action = item.type == 0 ? "add" : "modify";
        fragment.adapter.notifyItemChanged(position, action);
        fragment.postLayoutFix();
        fragment.pendingCharges.clear();
    }
}
