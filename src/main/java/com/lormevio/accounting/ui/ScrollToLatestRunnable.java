package com.lormevio.accounting.ui;

/**
 * Jumps the month picker to the current month, the newest month before the current year and
 * 合计 entries at the end, and reports it as the selection.
 */
class ScrollToLatestRunnable implements Runnable {
    final FormMonthPickerView view;

    ScrollToLatestRunnable(FormMonthPickerView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // The current month is the third date from the end. With fewer than three dates, the
        // position passed is negative.
        view.scrollToPosition(view.dates.size() - 3, false);
    }
}
