/*
 * Tracks the entry animation of one day header row. When the animation ends, it stores the
 * header's position as the adapter's last animated position. When the animation is cancelled, it
 * does the same and also puts the header view, its date and total texts and both divider lines at
 * their final offset and opacity.
 */
package com.lormevio.accounting.adapter;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.View;

class DayNodeAnimatorListener implements ViewPropertyAnimatorListener {
    final ChargeListAdapter owner;
    final int position;
    final ChargeListAdapter.DayNodeViewHolder holder;

    DayNodeAnimatorListener(final ChargeListAdapter owner, final int position,
                            final ChargeListAdapter.DayNodeViewHolder holder) {
        this.owner = owner;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onAnimationStart(View view) {

    }

    @Override
    public void onAnimationEnd(View view) {
        // getAnimationDelay measures the delays of the rows animated after this one from this
        // position.
        owner.lastAnimatedPosition = position;
    }

    @Override
    public void onAnimationCancel(View view) {
        onAnimationEnd(view);
        // A cancel can stop part-way, so each animated view is set to the end value its animation
        // was heading for.
        ViewCompat.setTranslationY(holder.dayNodeView, 0.0F);
        ViewCompat.setAlpha(holder.dateView, 1.0F);
        ViewCompat.setAlpha(holder.totalEarnView, 1.0F);
        ViewCompat.setAlpha(holder.lineBottomView, 1.0F);
        ViewCompat.setAlpha(holder.lineTopView, 1.0F);
    }
}
