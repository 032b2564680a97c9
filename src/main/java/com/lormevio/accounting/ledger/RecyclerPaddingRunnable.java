/*
 * Runnable that sets a RecyclerView's bottom padding to its height minus 168dp, keeping its other
 * three paddings.
 */
package com.lormevio.accounting.ledger;

import android.support.v7.widget.RecyclerView;

import com.lormevio.accounting.util.AppUtils;

class RecyclerPaddingRunnable implements Runnable {
    final AddRecordActivity activity;
    final RecyclerView recyclerView;

    RecyclerPaddingRunnable(AddRecordActivity activity, RecyclerView recyclerView) {
        this.activity = activity;
        this.recyclerView = recyclerView;
    }

    @Override
    public void run() {
        // The view must already be laid out. With a height of 1000px and dpToPx giving 504, the
        // padding is 496; before layout, getHeight() is 0 and the result is negative.
        int paddingBottom = recyclerView.getHeight() - AppUtils.dpToPx(activity.getApplicationContext(), 168);
        recyclerView.setPadding(recyclerView.getPaddingLeft(),
                recyclerView.getPaddingTop(),
                recyclerView.getPaddingRight(),
                paddingBottom);
    }
}
