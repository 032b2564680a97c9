/*
 * Listens to the new holder's view during a change animation. When it starts, the change is
 * reported for changeInfo.newHolder with flag false. When it ends, the listener detaches and the
 * view stored at construction is reset to alpha 1 with no translation. The holder is then removed
 * from changeAnimations and the animator checks whether every animation is done.
 */
package com.lormevio.accounting.adapter;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.View;

class ChangeNewHolderListener extends ChargeItemAnimator.AnimatorListenerStub {

    final ViewPropertyAnimatorCompat animatorCompat;
    final ChargeItemAnimator.ChangeInfo changeInfo;

    final ChargeItemAnimator animator;

    final View view;

    ChangeNewHolderListener(ChargeItemAnimator animator,ChargeItemAnimator.ChangeInfo info,
                            ViewPropertyAnimatorCompat animatorCompat,View view){

        this.animator = animator;

        this.changeInfo = info;
        this.animatorCompat = animatorCompat;

        this.view = view;
    }

    @Override
    public void onAnimationStart(View v) {
        animator.dispatchChangeStarting(changeInfo.newHolder, false);
    }

    @Override
    public void onAnimationEnd(View v) {

            animatorCompat.setListener((ViewPropertyAnimatorListener) null);
            // The view reset here is the one passed to the constructor, not the callback's
            // argument.
            ViewCompat.setAlpha(view,1f);
            ViewCompat.setTranslationX(view,0);
            ViewCompat.setTranslationY(view,0);
            // Finish uses the same false flag as onAnimationStart, matching this listener's role
            // for the new holder.
            animator.dispatchChangeFinished(changeInfo.newHolder, false);
            animator.changeAnimations.remove(changeInfo.newHolder);
            animator.dispatchFinishedWhenDone();
    }

}
