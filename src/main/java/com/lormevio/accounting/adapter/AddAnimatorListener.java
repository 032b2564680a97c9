/*
 * Handles the events of one item's add animation for a ChargeItemAnimator. Start and end are
 * reported back to the animator. On end, the holder is dropped from the animator's addAnimations
 * and the animator checks whether every running animation has finished.
 */
package com.lormevio.accounting.adapter;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class AddAnimatorListener extends ChargeItemAnimator.AnimatorListenerStub {

    final RecyclerView.ViewHolder holder;
    final ViewPropertyAnimatorCompat animatorCompat;

    final ChargeItemAnimator animator;

    AddAnimatorListener(ChargeItemAnimator animator,RecyclerView.ViewHolder holder,ViewPropertyAnimatorCompat animatorCompat){

        this.animator = animator;

        this.holder = holder;
        this.animatorCompat = animatorCompat;
    }


    @Override
    public void onAnimationStart(View v) {
        animator.dispatchAddStarting(holder);
    }


    @Override
    public void onAnimationCancel(View v) {
        // A cancelled add leaves the view fully opaque instead of at a partial fade.
        ViewCompat.setAlpha(v,1f);
    }


    @Override
    public void onAnimationEnd(View v) {
        // The listener is detached before the bookkeeping so later animations run on the same view
        // do not call back into this holder's listener.
        animatorCompat.setListener((ViewPropertyAnimatorListener) null);
        animator.dispatchAddFinished(holder);
        animator.addAnimations.remove(holder);
        // This runs after the removal from addAnimations so the animator no longer counts this add
        // as running.
        animator.dispatchFinishedWhenDone();
    }

}
