/*
 * Ends a change animation on a RecordViewHolder by swapping which views the row shows. The content
 * views (typeAndMoney, memo, image) are hidden, and the edit and delete views are shown and
 * enabled. The holder also gets position 1, and the change is reported for changeInfo.newHolder.
 * On cancel, the five views get their alpha and X translation reset first, and then the same end
 * path runs.
 */
package com.lormevio.accounting.adapter;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.view.ViewPropertyAnimatorCompatSet;
import android.view.View;

class ChangeInfoViewsListener implements ViewPropertyAnimatorListener {

    final RecordViewHolder holder;
    final ViewPropertyAnimatorCompatSet animatorSet;
    final ChargeItemAnimator.ChangeInfo changeInfo;

    final ChargeItemAnimator animator;

    ChangeInfoViewsListener(ChargeItemAnimator animator,ChargeItemAnimator.ChangeInfo changeInfo,
                            RecordViewHolder holder,ViewPropertyAnimatorCompatSet set){
        this.animator = animator;
        this.changeInfo = changeInfo;
        this.holder = holder;
        this.animatorSet = set;}

    @Override
    public void onAnimationStart(View v) {
        animator.dispatchChangeStarting(changeInfo.newHolder, true);
    }

    @Override
    public void onAnimationEnd(View v) {

            // INVISIBLE rather than GONE keeps the content views' space in the layout while the
            // buttons are showing.
            holder.typeAndMoney.setVisibility(View.INVISIBLE);
            holder.memo.setVisibility(View.INVISIBLE);
            holder.image.setVisibility(View.INVISIBLE);
            holder.editView.setVisibility(View.VISIBLE);
            holder.deleteView.setVisibility(View.VISIBLE);

            // The buttons are enabled only after the animation, so they cannot be used while they
            // are still moving in.
            holder.editView.setEnabled(true);
            holder.deleteView.setEnabled(true);

            holder.setPosition(1);

            // The set's listener is cleared before finishing so this listener is not called again.
            animatorSet.setListener(null);

            animator.dispatchChangeFinished(changeInfo.newHolder, false);
            animator.changeAnimations.remove(changeInfo.newHolder);
            // The animator checks whether all animations are done only after this change has left
            // changeAnimations.
            animator.dispatchFinishedWhenDone();
    }

    @Override
    public void onAnimationCancel(View v) {
        ViewCompat.setAlpha(holder.typeAndMoney,1f);
        ViewCompat.setAlpha(holder.memo,1f);
        ViewCompat.setAlpha(holder.image,1f);

        ViewCompat.setAlpha(holder.editView,1f);
        ViewCompat.setAlpha(holder.deleteView,1f);

        ViewCompat.setTranslationX(holder.editView,0);
        ViewCompat.setTranslationX(holder.deleteView,0);

        // Cancel finishes through onAnimationEnd, so a cancelled change still ends with the
        // buttons showing and is removed from changeAnimations.
        onAnimationEnd(v);
    }

}
