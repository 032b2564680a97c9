package com.lormevio.accounting.ledger;

/**
 * Resets the sync state shown in the fragment to 0.
 */
class ResetTabRunnable implements Runnable {
    private final MineFragment fragment;

    ResetTabRunnable(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.updateSyncState(0);
    }
}
