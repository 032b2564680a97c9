/*
 * Deferred task that reapplies a saved selection range to the NumInputView held by the
 * MemoFocusChangeListener that created it.
 */
package com.lormevio.accounting.ledger;

class RestoreSelectionRunnable implements Runnable {
    final MemoFocusChangeListener owner;
    /**
     * start and end are captured at the moment focus was lost.
     */
    final int start;
    final int end;

    RestoreSelectionRunnable(MemoFocusChangeListener owner, int start, int end) {
        this.owner = owner;
        this.start = start;
        this.end = end;
    }

    @Override
    public void run() {
        owner.inputView.setSelection(start, end);
    }
}
