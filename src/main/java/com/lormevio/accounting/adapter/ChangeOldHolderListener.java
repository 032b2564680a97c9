/*
 * Listens to the old holder's view during a change animation, and mirrors ChangeNewHolderListener
 * with flag true and changeInfo.oldHolder. On end, the listener detaches and the callback's view
 * is returned to alpha 1 with zero translation. Then the old holder leaves changeAnimations and
 * the animator checks whether every animation is done.
 */
package com.lormevio.accounting.adapter;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.View;

class ChangeOldHolderListener extends ChargeItemAnimator.AnimatorListenerStub {

    final ViewPropertyAnimatorCompat animatorCompat;
    final ChargeItemAnimator.ChangeInfo changeInfo;

    final ChargeItemAnimator animator;

    ChangeOldHolderListener(ChargeItemAnimator animator,ChargeItemAnimator.ChangeInfo info,ViewPropertyAnimatorCompat animatorCompat){

        this.animator = animator;

        this.changeInfo = info;
        this.animatorCompat = animatorCompat;
    }

    @Override
    public void onAnimationStart(View v) {
        animator.dispatchChangeStarting(changeInfo.oldHolder, true);
    }

    @Override
    public void onAnimationEnd(View view) {
        animatorCompat.setListener((ViewPropertyAnimatorListener) null);
        // This resets the view handed to the callback, unlike ChangeNewHolderListener, which
        // resets a stored view.
        ViewCompat.setAlpha(view,1f);
        ViewCompat.setTranslationX(view,0);
        ViewCompat.setTranslationY(view,0);
        animator.dispatchChangeFinished(changeInfo.oldHolder, true);
        animator.changeAnimations.remove(changeInfo.oldHolder);
        animator.dispatchFinishedWhenDone();
    }
}
