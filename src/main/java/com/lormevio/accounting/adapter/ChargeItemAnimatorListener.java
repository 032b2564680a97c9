/*
 * Tracks the entry animation of one charge row. When the animation ends, it stores the row's
 * position as the adapter's last animated position. When the animation is cancelled, it does the
 * same and also puts the row's icon and faded views at their final offset and opacity.
 */
package com.lormevio.accounting.adapter;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.View;

class ChargeItemAnimatorListener implements ViewPropertyAnimatorListener {

    final ChargeListAdapter owner;
    final int position;
    final RecordViewHolder holder;

    ChargeItemAnimatorListener(ChargeListAdapter owner, int position,
                               RecordViewHolder holder) {
        this.owner = owner;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onAnimationStart(View view) {
    }

    @Override
    public void onAnimationEnd(View view) {
        // getAnimationDelay measures later rows' delays from this position.
        owner.lastAnimatedPosition = position;
    }

    @Override
    public void onAnimationCancel(View view) {
        onAnimationEnd(view);
        // A cancel can stop part-way, so each animated view is set to the end value its animation
        // was heading for.
        ViewCompat.setTranslationY(holder.typeImage, 0.0F);
        ViewCompat.setAlpha(holder.typeAndMoney, 1.0F);
        ViewCompat.setAlpha(holder.memo, 1.0F);
        ViewCompat.setAlpha(holder.image, 1.0F);
        ViewCompat.setAlpha(holder.bottomLine, 1.0F);
        ViewCompat.setAlpha(holder.topLine, 1.0F);
    }
}
