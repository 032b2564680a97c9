/*
 * Handles one item's remove animation. When it ends, a RecordViewHolder row is put back into its
 * content state: content views are opaque and visible, and the edit and delete views are
 * untranslated, opaque and invisible. This is the reverse of the state ChangeInfoViewsListener
 * leaves. Then the animated view is made opaque, the removal is reported, the holder leaves
 * removeAnimations, and the animator checks whether all animations are done.
 */
package com.lormevio.accounting.adapter;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class RemoveAnimatorListener extends ChargeItemAnimator.AnimatorListenerStub {

    final RecyclerView.ViewHolder holder;
    final ViewPropertyAnimatorCompat animatorCompat;

    final ChargeItemAnimator animator;

    RemoveAnimatorListener(ChargeItemAnimator animator,RecyclerView.ViewHolder holder,ViewPropertyAnimatorCompat animatorCompat){

        this.animator = animator;
        this.holder = holder;
        this.animatorCompat = animatorCompat;
    }

    @Override
    public void onAnimationStart(View v) {
        animator.dispatchRemoveStarting(holder);
    }


    @Override
    public void onAnimationEnd(View v) {

        // Only RecordViewHolder rows have the extra child views to restore; other holder types
        // skip straight to the shared cleanup.
        if (holder instanceof RecordViewHolder){
            final RecordViewHolder vh = (RecordViewHolder) holder;
            ViewCompat.setAlpha(vh.typeAndMoney,1f);
            ViewCompat.setAlpha(vh.memo,1f);
            ViewCompat.setAlpha(vh.image,1f);

            ViewCompat.setAlpha(vh.editView,1f);
            ViewCompat.setAlpha(vh.deleteView,1f);

            ViewCompat.setTranslationX(vh.editView,0);
            ViewCompat.setTranslationX(vh.deleteView,0);

            // Restoring visibility here means a reused holder starts in content mode, even if it
            // was removed while showing its buttons.
            vh.typeAndMoney.setVisibility(View.VISIBLE);
            vh.memo.setVisibility(View.VISIBLE);
            vh.image.setVisibility(View.VISIBLE);

            vh.editView.setVisibility(View.INVISIBLE);
            vh.deleteView.setVisibility(View.INVISIBLE);
        }

        animatorCompat.setListener((ViewPropertyAnimatorListener) null);
        // The faded-out view is made opaque again so the holder does not come back transparent
        // when reused.
        ViewCompat.setAlpha(v,1f);
        animator.dispatchRemoveFinished(holder);
        animator.removeAnimations.remove(holder);
        animator.dispatchFinishedWhenDone();
    }

}
