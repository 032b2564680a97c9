/*
 * Defers showing the first-launch view until the runnable runs, capturing the view that is passed
 * to showFirstInView.
 */
package com.lormevio.accounting.ledger;

import android.view.View;

class FundFragmentShowViewRunnable implements Runnable {
    final FundFragment fragment;
    final View view;

    FundFragmentShowViewRunnable(FundFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void run() {
        fragment.showFirstInView(view);
    }

}
