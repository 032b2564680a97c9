/*
 * Final step of the curve build started by CurveOnSubscribe.
 */
package com.lormevio.accounting.ui;

import android.util.SparseIntArray;

import rx.Subscriber;

/**
 * Hands the curve index maps to the view and redraws it.
 */
class CurveSubscriber extends Subscriber<SparseIntArray[]> {
    final FormCurveView view;

    CurveSubscriber(FormCurveView view) {
        this.view = view;
    }

    @Override
    public void onNext(SparseIntArray[] indexes) {
        view.incomeIndex = indexes[0];
        view.expenseIndex = indexes[1];
        // postInvalidate rather than invalidate, so onNext may arrive off the main thread.
        view.postInvalidate();
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // On failure the error is only logged, and the view keeps its previous index maps.
        view.logger.d("build curve index failed", e);
    }
}
