/*
 * Source of the curve index maps that CurveSubscriber consumes. It emits exactly one array, then
 * completes, on whichever scheduler it is subscribed on.
 */
package com.lormevio.accounting.ui;

import android.graphics.Path;
import android.util.SparseIntArray;

import rx.Observable;
import rx.Subscriber;

/**
 * Builds the whole income and expense curves and emits their x-to-y index maps, income first.
 */
class CurveOnSubscribe implements Observable.OnSubscribe<SparseIntArray[]> {
    final FormCurveView view;
    final int size;

    CurveOnSubscribe(FormCurveView view, int size) {
        this.view = view;
        this.size = size;
    }

    @Override
    public void call(Subscriber<? super SparseIntArray[]> subscriber) {
        Path income = new Path();
        Path expense = new Path();
        // The boolean picks the series: true for income, false for expense. Both paths span points
        // 0 to size.
        view.buildCurvePath(income, 0, size, true);
        view.buildCurvePath(expense, 0, size, false);
        // Income must stay at index 0 and expense at index 1, because CurveSubscriber reads the
        // maps in that order.
        subscriber.onNext(new SparseIntArray[]{view.buildIndexMap(income), view.buildIndexMap(expense)});
        subscriber.onCompleted();
    }
}
