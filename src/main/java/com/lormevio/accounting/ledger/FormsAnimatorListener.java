/*
 * Updates the total-amount text on each animation frame with the current animated value, formatted
 * by the fragment's moneyFormat.
 */
package com.lormevio.accounting.ledger;

import android.animation.ValueAnimator;

class FormsAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    final FormsFragment fragment;

    FormsAnimatorListener(FormsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast needs the animator to produce Float values; an int or object animator would
        // fail here.
        float value = (Float) animation.getAnimatedValue();
        fragment.totalAmountView.setText(fragment.moneyFormat.format(value));
    }
}
