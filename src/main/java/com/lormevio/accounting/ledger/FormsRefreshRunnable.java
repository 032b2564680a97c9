package com.lormevio.accounting.ledger;

/**
 * Refreshes the fragment's date-range view when run.
 */
class FormsRefreshRunnable implements Runnable {
    final FormsFragment fragment;

    FormsRefreshRunnable(FormsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.updateDateRangeView();
    }
}
