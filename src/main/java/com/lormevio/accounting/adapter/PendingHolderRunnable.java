/*
 * Runs one batch of queued add animations when posted, one holder at a time, then retires the
 * batch.
 */
package com.lormevio.accounting.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.ListIterator;

class PendingHolderRunnable implements Runnable {

    final ArrayList holders;

    final ChargeItemAnimator animator;

    PendingHolderRunnable(ChargeItemAnimator animator,ArrayList holders){

        this.holders = holders;

        this.animator = animator;}

    @Override
    public void run() {
        ArrayList holders = this.holders;
        ListIterator li = holders.listIterator();
        while (li.hasNext()) {
            // Each element of the raw list is cast to a ViewHolder before runAddAnimation.
            animator.runAddAnimation((RecyclerView.ViewHolder) li.next());
        }
        // The batch is emptied and taken out of additionsList, so the animator no longer treats it
        // as pending.
        holders.clear();
        animator.additionsList.remove(holders);
    }
}
