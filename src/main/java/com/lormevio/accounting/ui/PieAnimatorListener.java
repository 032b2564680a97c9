package com.lormevio.accounting.ui;

import android.animation.ValueAnimator;

/**
 * Feeds the animated value (0..720) to the pie as its progress.
 */
class PieAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    final FundFormPieView view;

    PieAnimatorListener(FundFormPieView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast needs an animator of floats. An int animator would throw ClassCastException
        // here.
        view.setAnimProgress((Float) animation.getAnimatedValue());
    }
}
