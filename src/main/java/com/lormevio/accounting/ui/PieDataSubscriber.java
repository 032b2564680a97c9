/*
 * Receives the slice list from PieDataOnSubscribe, replaces the pie's slices with it, and then
 * either starts the pie's animation or jumps to the finished state and redraws.
 */
package com.lormevio.accounting.ui;

import java.util.List;

import rx.Subscriber;

/**
 * Puts the new slices into the pie, then animates it in or shows it finished.
 */
class PieDataSubscriber extends Subscriber<List<FundFormPieView.PieSlice>> {
    final FundFormPieView view;
    final boolean withAnim;

    PieDataSubscriber(FundFormPieView view, boolean withAnim) {
        this.view = view;
        this.withAnim = withAnim;
    }

    @Override
    public void onNext(List<FundFormPieView.PieSlice> slices) {
        // The slice list is replaced wholesale, so slices from an earlier load never linger.
        view.slices.clear();
        view.slices.addAll(slices);
        if (withAnim) {
            view.startAnimation();
        } else {
            view.finishAnimation();
            // postInvalidate is used instead of invalidate, so the redraw request is valid from
            // any thread.
            view.postInvalidate();
        }
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // A failure is only logged, and the pie keeps its previous slices.
        view.logger.d("load pie data failed", e);
    }
}
