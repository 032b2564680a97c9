/*
 * Runnable that refreshes MainActivity's tabs first and then the pager fragment at the current
 * item.
 */
package com.lormevio.accounting.ledger;

class MainRefreshRunnable implements Runnable {
    final MainActivity activity;

    MainRefreshRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.updateTabs();
        activity.pagerAdapter.updateSelectedFragment(activity.pager.getCurrentItem());
    }
}
