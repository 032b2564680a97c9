/*
 * Tracks a change animation that a ViewPropertyAnimatorCompatSet runs over several child views of
 * one RecordViewHolder. Start and finish are reported for that holder with flag true. On end, the
 * set's listener is cleared, the holder leaves changeAnimations, and the animator checks whether
 * everything is done.
 */
package com.lormevio.accounting.adapter;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.view.ViewPropertyAnimatorCompatSet;
import android.view.View;

class ChangeViewsListener implements ViewPropertyAnimatorListener {

    final RecordViewHolder changeInfoHolder;
    final ViewPropertyAnimatorCompatSet animatorSet;

    final ChargeItemAnimator animator;

    ChangeViewsListener(ChargeItemAnimator animator,RecordViewHolder changeInfoHolder,ViewPropertyAnimatorCompatSet set){


        this.animator = animator;

        this.changeInfoHolder = changeInfoHolder;

        this.animatorSet = set;
    }

    @Override
    public void onAnimationStart(View v) {

        animator.dispatchChangeStarting(changeInfoHolder, true);
    }

    @Override
    public void onAnimationEnd(View v) {
            animatorSet.setListener(null);
            animator.dispatchChangeFinished(changeInfoHolder, true);
            animator.changeAnimations.remove(changeInfoHolder);
            animator.dispatchFinishedWhenDone();
    }

    /**
     * Cancel puts back the identity transforms on the animated children: the typeImage Y offset,
     * the memo Y scale and offsets, and the typeAndMoney X scale and offsets. Then it finishes
     * through onAnimationEnd. No visibility is changed here, unlike ChangeInfoViewsListener.
     */
    @Override
    public void onAnimationCancel(View v) {

        ViewCompat.setTranslationY(changeInfoHolder.typeImage, 0f);

        ViewCompat.setScaleY(changeInfoHolder.memo, 1.0f);
        ViewCompat.setTranslationX(changeInfoHolder.memo, 0);
        ViewCompat.setTranslationY(changeInfoHolder.memo, 0);

        ViewCompat.setScaleX(changeInfoHolder.typeAndMoney, 1.0f);
        ViewCompat.setTranslationX(changeInfoHolder.typeAndMoney, 0);
        ViewCompat.setTranslationY(changeInfoHolder.typeAndMoney, 0);

        onAnimationEnd(v);
    }

}
