/*
 * Runs one batch of queued change animations when posted, then retires the batch.
 */
package com.lormevio.accounting.adapter;

import java.util.ArrayList;

class PendingChangesRunnable implements Runnable {

    final ArrayList changes;
    final ChargeItemAnimator animator;

    PendingChangesRunnable(ChargeItemAnimator animator,ArrayList changes){

        this.changes = changes;
        this.animator = animator;
    }

    @Override
    public void run() {
        ArrayList changes = this.changes;
        // The list is raw, so each element is cast to ChangeInfo here.
        for (ChargeItemAnimator.ChangeInfo change : (ArrayList<ChargeItemAnimator.ChangeInfo>) changes) {
            animator.runChangeAnimation(change);
        }
        // The batch is emptied and then dropped from the animator's changesList, so it is not run
        // a second time.
        changes.clear();
        animator.changesList.remove(changes);
    }
}
