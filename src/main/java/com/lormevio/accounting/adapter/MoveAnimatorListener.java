/*
 * Handles one item's move animation. Start and finish are reported to the animator. The holder
 * leaves moveAnimations on end, and then the animator checks whether every animation has finished.
 */
package com.lormevio.accounting.adapter;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class MoveAnimatorListener extends ChargeItemAnimator.AnimatorListenerStub {

    final RecyclerView.ViewHolder holder;
    final ViewPropertyAnimatorCompat animatorCompat;

    /**
     * The offsets given at construction are used only to decide which axes a cancel must reset.
     */
    final int fromX,fromY;

    final ChargeItemAnimator animator;

    MoveAnimatorListener(ChargeItemAnimator animator,RecyclerView.ViewHolder holder,int fromX,int fromY,ViewPropertyAnimatorCompat animatorCompat){

        this.animator = animator;

        this.holder = holder;
        this.fromX = fromX;
        this.fromY = fromY;
        this.animatorCompat = animatorCompat;
    }

    @Override
    public void onAnimationStart(View v) {
        animator.dispatchMoveStarting(holder);
    }


    @Override
    public void onAnimationCancel(View v) {
        // Only axes that were offset are reset. For example, fromX 0 and fromY -48 clears just
        // translationY and leaves X alone.
        if (fromX != 0) {
            ViewCompat.setTranslationX(v, 0);
        }
        if (fromY != 0) {
            ViewCompat.setTranslationY(v, 0);
        }
    }


    @Override
    public void onAnimationEnd(View v) {
        // The listener is detached before the bookkeeping so later animations on this view do not
        // reach this listener.
        animatorCompat.setListener((ViewPropertyAnimatorListener) null);
        animator.dispatchMoveFinished(holder);
        animator.moveAnimations.remove(holder);
        animator.dispatchFinishedWhenDone();
    }

}
