package com.lormevio.accounting.ui;

/**
 * Jumps the month picker to its newest entry, the last one, and reports it as the selection.
 */
class ScrollToLatestRunnable implements Runnable {
    final FormMonthPickerView view;

    ScrollToLatestRunnable(FormMonthPickerView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.scrollToPosition(view.dates.size() - 1, false);
    }
}
