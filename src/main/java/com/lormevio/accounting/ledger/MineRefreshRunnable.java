package com.lormevio.accounting.ledger;

/**
 * Refreshes the tree rank when run.
 */
class MineRefreshRunnable implements Runnable {
    private final MineFragment fragment;

    MineRefreshRunnable(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.updateTreeRank();
    }
}
