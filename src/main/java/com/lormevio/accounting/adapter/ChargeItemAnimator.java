/*
 * Queues every remove, add, move and change request in a pending list, and runPendingAnimations
 * then starts them as one batch. Removals start at once; moves start after the remove duration
 * when any removal is pending; changes and additions run as batches posted with the same delay.
 * Started animations are tracked per holder in the four animation lists, and posted batches in
 * additionsList and changesList. isRunning stays true while any of these ten lists holds an entry,
 * and dispatchFinishedWhenDone reports the end only then. endAnimation and endAnimations cut work
 * short by resetting view properties and dispatching each holder's finish callback.
 */
package com.lormevio.accounting.adapter;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.view.ViewPropertyAnimatorCompatSet;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Item animator of the home list. Removes fade out, moves slide, adds fade in, all after the
 * removes. A record row rebound in place with an edit state animates its own child views: edit
 * and delete slide in (2) or out (3), and a modified (5) or added (6) row drops its icon in and
 * stretches its texts open. Other changes cross-fade the old and new rows.
 */
public class ChargeItemAnimator extends SimpleItemAnimator {
    /**
     * Requests gathered by the animate methods since the last runPendingAnimations, which empties
     * all four lists.
     */
    private final ArrayList<RecyclerView.ViewHolder> pendingRemovals = new ArrayList<>();
    private final ArrayList<RecyclerView.ViewHolder> pendingAdditions = new ArrayList<>();
    private final ArrayList<MoveInfo> pendingMoves = new ArrayList<>();
    private final ArrayList<ChangeInfo> pendingChanges = new ArrayList<>();

    /**
     * Change and addition batches already posted to run later; endAnimation takes a holder out of
     * them and drops a batch once it is empty.
     */
    final ArrayList<ArrayList<RecyclerView.ViewHolder>> additionsList = new ArrayList<>();
    final ArrayList<ArrayList<ChangeInfo>> changesList = new ArrayList<>();

    /**
     * Holders whose view animation has started; each is added just before its start call, so
     * isRunning already counts it.
     */
    final ArrayList<RecyclerView.ViewHolder> addAnimations = new ArrayList<>();
    final ArrayList<RecyclerView.ViewHolder> moveAnimations = new ArrayList<>();
    final ArrayList<RecyclerView.ViewHolder> removeAnimations = new ArrayList<>();
    final ArrayList<RecyclerView.ViewHolder> changeAnimations = new ArrayList<>();

    /**
     * A non-empty payload makes RecyclerView reuse the holder, which is how animateChange receives
     * oldHolder equal to newHolder for record rows.
     */
    @Override
    public boolean canReuseUpdatedViewHolder(RecyclerView.ViewHolder viewHolder, List<Object> payloads) {
        // Payload updates are animated on the same holder.
        return !payloads.isEmpty() || super.canReuseUpdatedViewHolder(viewHolder, payloads);
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        // Cancelling first stops a running fade or slide and leaves the view where it is, so the
        // new fade starts from its current alpha.
        ViewCompat.animate(holder.itemView).cancel();
        pendingRemovals.add(holder);
        return true;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        ViewCompat.animate(holder.itemView).cancel();
        // The row stays hidden until its batch's deferred fade-in starts, which may be a remove
        // duration later.
        ViewCompat.setAlpha(holder.itemView, 0);
        pendingAdditions.add(holder);
        return true;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        View view = holder.itemView;
        // The current translation is folded in so an interrupted move continues from where the
        // view is drawn: fromY 100 with translationY -20 gives 80, and toY 200 then gives deltaY
        // 120.
        fromX += (int) view.getTranslationX();
        fromY += (int) view.getTranslationY();
        ViewCompat.animate(view).cancel();
        int deltaX = toX - fromX;
        int deltaY = toY - fromY;
        // With nothing to move, the holder finishes here, and false tells RecyclerView that no
        // runPendingAnimations call is needed for it.
        if (deltaX == 0 && deltaY == 0) {
            dispatchMoveFinished(holder);
            return false;
        }
        // The view is put back at its old spot by the negative delta, and the move animates
        // translation to 0: deltaY 120 starts at -120.
        ViewCompat.setTranslationX(view, -deltaX);
        ViewCompat.setTranslationY(view, -deltaY);
        pendingMoves.add(new MoveInfo(holder, deltaX, deltaY));
        return true;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
                                 int fromX, int fromY, int toX, int toY) {
        if (oldHolder == newHolder) {
            // A record row in a transitional state (any value above 1, such as 2, 3, 5 or 6) is
            // queued with zero deltas for the child-view animation; other in-place changes are
            // treated as moves.
            if (oldHolder instanceof RecordViewHolder && ((RecordViewHolder) oldHolder).getEditState() > 1) {
                pendingChanges.add(new ChangeInfo(oldHolder, newHolder, 0, 0));
                return true;
            }
            return animateMove(oldHolder, fromX, fromY, toX, toY);
        }
        ViewCompat.animate(oldHolder.itemView).cancel();
        if (newHolder != null) {
            ViewCompat.animate(newHolder.itemView).cancel();
            // The new row starts at the old row's spot and transparent: fromY 300 and toY 100 give
            // translationY 200, which eases back to 0.
            ViewCompat.setTranslationX(newHolder.itemView, fromX - toX);
            ViewCompat.setTranslationY(newHolder.itemView, fromY - toY);
            ViewCompat.setAlpha(newHolder.itemView, 0);
        }
        // The old row's deltas point from its spot to the new one, so it slides along with the new
        // row while it fades.
        pendingChanges.add(new ChangeInfo(oldHolder, newHolder, toX - fromX, toY - fromY));
        return true;
    }

    @Override
    public void runPendingAnimations() {
        boolean removals = !pendingRemovals.isEmpty();
        // Nothing is queued, so return without dispatching anything.
        if (!removals && pendingMoves.isEmpty() && pendingChanges.isEmpty() && pendingAdditions.isEmpty())
            return;
        // Removals start at once, and the removals flag then delays everything else by the remove
        // duration so rows vanish before others take their places.
        for (RecyclerView.ViewHolder holder : pendingRemovals) {
            final ViewPropertyAnimatorCompat animation = ViewCompat.animate(holder.itemView);
            removeAnimations.add(holder);
            animation.setDuration(getRemoveDuration()).alpha(0)
                    .setListener(new RemoveAnimatorListener(this, holder, animation)).start();
        }
        pendingRemovals.clear();
        for (MoveInfo move : pendingMoves) {
            final ViewPropertyAnimatorCompat animation = ViewCompat.animate(move.holder.itemView);
            moveAnimations.add(move.holder);
            // Moves start together with the posted change and addition batches; additions do not
            // wait for moves to end.
            animation.translationX(0).translationY(0).setDuration(getMoveDuration()).setStartDelay(removals ? getRemoveDuration() : 0)
                    .setListener(new MoveAnimatorListener(this, move.holder, move.deltaX, move.deltaY, animation)).start();
        }
        pendingMoves.clear();
        if (!pendingChanges.isEmpty()) {
            // The batch is copied and the pending list cleared, so requests queued before the
            // posted runnable fires form a new batch; the runnable is posted on the first old
            // holder's view.
            ArrayList<ChangeInfo> changes = new ArrayList<>(pendingChanges);
            changesList.add(changes);
            pendingChanges.clear();
            RecyclerView.ViewHolder first = changes.get(0).oldHolder;
            ViewCompat.postOnAnimationDelayed(first.itemView, new PendingChangesRunnable(this, changes),
                    removals ? getRemoveDuration() : 0);
        }
        if (!pendingAdditions.isEmpty()) {
            // Same batching as for changes, posted on the first added view.
            ArrayList<RecyclerView.ViewHolder> additions = new ArrayList<>(pendingAdditions);
            additionsList.add(additions);
            pendingAdditions.clear();
            ViewCompat.postOnAnimationDelayed(additions.get(0).itemView, new PendingHolderRunnable(this, additions),
                    removals ? getRemoveDuration() : 0);
        }
    }

    /**
     * Fades an added row from its held alpha of 0 to 1 over the add duration; the holder enters
     * addAnimations before the start, so isRunning counts it.
     */
    void runAddAnimation(RecyclerView.ViewHolder holder) {
        final ViewPropertyAnimatorCompat animation = ViewCompat.animate(holder.itemView);
        addAnimations.add(holder);
        animation.alpha(1).setDuration(getAddDuration())
                .setListener(new AddAnimatorListener(this, holder, animation)).start();
    }

    void runChangeAnimation(ChangeInfo info) {
        // Only animateChange's record path queues a ChangeInfo with the same holder on both sides,
        // so the cast holds.
        if (info.oldHolder == info.newHolder) {
            runRecordChange(info, (RecordViewHolder) info.newHolder);
            return;
        }
        // The old and new rows run in parallel over the change duration: the old one slides by the
        // delta and fades out, while the new one returns to translation 0 and fades in.
        final ViewPropertyAnimatorCompat oldAnimation = ViewCompat.animate(info.oldHolder.itemView);
        changeAnimations.add(info.oldHolder);
        oldAnimation.setDuration(getChangeDuration()).translationX(info.deltaX).translationY(info.deltaY).alpha(0)
                .setListener(new ChangeOldHolderListener(this, info, oldAnimation)).start();
        if (info.newHolder != null) {
            View newView = info.newHolder.itemView;
            final ViewPropertyAnimatorCompat newAnimation = ViewCompat.animate(newView);
            changeAnimations.add(info.newHolder);
            newAnimation.translationX(0).translationY(0).setDuration(getChangeDuration()).alpha(1)
                    .setListener(new ChangeNewHolderListener(this, info, newAnimation, newView)).start();
        }
    }

    /**
     * All child animations go into one set that shares a duration and a single listener; the
     * holder stays in changeAnimations for the whole set.
     */
    private void runRecordChange(ChangeInfo info, RecordViewHolder holder) {
        ViewPropertyAnimatorCompatSet set = new ViewPropertyAnimatorCompatSet();
        long duration = getChangeDuration();
        changeAnimations.add(holder);
        switch (holder.getEditState()) {
            case 2:
                // From the normal row to edit mode: the content fades, edit and delete slide in.
                holder.typeAndMoney.setVisibility(View.VISIBLE);
                holder.memo.setVisibility(View.VISIBLE);
                holder.image.setVisibility(View.VISIBLE);
                holder.editView.setVisibility(View.VISIBLE);
                holder.deleteView.setVisibility(View.VISIBLE);
                // Both buttons are disabled while they slide in, and each starts a quarter of the
                // row width from its place: a width of 800 puts edit at +200 px and delete at -200
                // px, both moving to 0.
                holder.editView.setEnabled(false);
                holder.deleteView.setEnabled(false);
                ViewCompat.setAlpha(holder.editView, 0);
                ViewCompat.setAlpha(holder.deleteView, 0);
                ViewCompat.setTranslationX(holder.editView, holder.itemView.getWidth() / 4f);
                ViewCompat.setTranslationX(holder.deleteView, -holder.itemView.getWidth() / 4f);
                set.play(ViewCompat.animate(holder.typeAndMoney).alpha(0))
                        .play(ViewCompat.animate(holder.memo).alpha(0))
                        .play(ViewCompat.animate(holder.image).alpha(0))
                        .play(ViewCompat.animate(holder.editView).alpha(1).translationX(0))
                        .play(ViewCompat.animate(holder.deleteView).alpha(1).translationX(0))
                        .setDuration(duration)
                        .setListener(new ChangeInfoViewsListener(this, info, holder, set));
                break;
            case 3:
                // Back from edit mode: edit and delete fade out, the content fades in.
                holder.editView.setVisibility(View.VISIBLE);
                holder.deleteView.setVisibility(View.VISIBLE);
                // Both buttons are disabled for the fade, and the content starts fully transparent
                // so it fades in as they fade out.
                holder.editView.setEnabled(false);
                holder.deleteView.setEnabled(false);
                ViewCompat.setAlpha(holder.typeAndMoney, 0);
                ViewCompat.setAlpha(holder.memo, 0);
                ViewCompat.setAlpha(holder.image, 0);
                set.play(ViewCompat.animate(holder.editView).alpha(0))
                        .play(ViewCompat.animate(holder.deleteView).alpha(0))
                        .play(ViewCompat.animate(holder.typeAndMoney).alpha(1))
                        .play(ViewCompat.animate(holder.memo).alpha(1))
                        .play(ViewCompat.animate(holder.image).alpha(1))
                        .setDuration(duration)
                        .setListener(new ChangeViewsListener(this, holder, set));
                break;
            default:
                // Modified or added record: the icon drops in, the texts stretch open.
                ViewCompat.setTranslationY(holder.typeImage, -holder.itemView.getHeight());
                // Every state other than 2 and 3 lands here. The icon starts one row height up (a
                // height of 120 gives -120) and drops to 0 with ScaleInterpolator's overshoot.
                // Meanwhile the memo grows in height and the type-and-money text in width from 0,
                // all over twice the change duration.
                ViewCompat.setScaleY(holder.memo, 0);
                ViewCompat.setScaleX(holder.typeAndMoney, 0);
                set.play(ViewCompat.animate(holder.typeImage).translationY(0).setInterpolator(new ScaleInterpolator()))
                        .play(ViewCompat.animate(holder.memo).scaleY(1))
                        .play(ViewCompat.animate(holder.typeAndMoney).scaleX(1))
                        .setDuration(duration * 2)
                        .setListener(new ChangeViewsListener(this, holder, set));
                break;
        }
        // Starts every child animation of the chosen case at once.
        set.start();
    }

    /**
     * Called after each single finish; it reports the whole run only when every list is empty.
     */
    void dispatchFinishedWhenDone() {
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder item) {
        View view = item.itemView;
        // For record rows the child views are cancelled too, because in-place changes animate them
        // rather than the row.
        ViewCompat.animate(view).cancel();
        if (item instanceof RecordViewHolder) {
            RecordViewHolder holder = (RecordViewHolder) item;
            View[] children = {holder.typeImage, holder.typeAndMoney, holder.memo, holder.image,
                    holder.editView, holder.deleteView};
            for (View child : children) {
                ViewCompat.animate(child).cancel();
            }
        }
        // Loops run backwards so that remove(i) never shifts an index still to be visited.
        for (int i = pendingMoves.size() - 1; i >= 0; i--) {
            if (pendingMoves.get(i).holder == item) {
                ViewCompat.setTranslationX(view, 0);
                ViewCompat.setTranslationY(view, 0);
                dispatchMoveFinished(item);
                pendingMoves.remove(i);
            }
        }
        for (int i = pendingChanges.size() - 1; i >= 0; i--) {
            ChangeInfo info = pendingChanges.get(i);
            if (info.oldHolder == item || info.newHolder == item) {
                endChange(info, item);
                pendingChanges.remove(i);
            }
        }
        // List.remove returns true only when the holder was pending, so a finish is dispatched
        // only for a queued request; alpha is restored because a queued add was set to 0.
        if (pendingRemovals.remove(item)) {
            ViewCompat.setAlpha(view, 1);
            dispatchRemoveFinished(item);
        }
        if (pendingAdditions.remove(item)) {
            ViewCompat.setAlpha(view, 1);
            dispatchAddFinished(item);
        }
        for (int i = changesList.size() - 1; i >= 0; i--) {
            ArrayList<ChangeInfo> changes = changesList.get(i);
            for (int j = changes.size() - 1; j >= 0; j--) {
                ChangeInfo info = changes.get(j);
                if (info.oldHolder == item || info.newHolder == item) {
                    endChange(info, item);
                    changes.remove(j);
                }
            }
            // An emptied batch is dropped so it no longer keeps isRunning true.
            if (changes.isEmpty())
                changesList.remove(i);
        }
        for (int i = additionsList.size() - 1; i >= 0; i--) {
            ArrayList<RecyclerView.ViewHolder> additions = additionsList.get(i);
            if (additions.remove(item)) {
                ViewCompat.setAlpha(view, 1);
                dispatchAddFinished(item);
                if (additions.isEmpty())
                    additionsList.remove(i);
            }
        }
        dispatchFinishedWhenDone();
    }

    /**
     * Resets and finishes the given holder and, when the pair has a different other holder, that
     * one too. For an in-place record change both sides are the same holder, so only one finish is
     * dispatched, with oldItem true.
     */
    private void endChange(ChangeInfo info, RecyclerView.ViewHolder item) {
        ViewCompat.setAlpha(item.itemView, 1);
        ViewCompat.setTranslationX(item.itemView, 0);
        ViewCompat.setTranslationY(item.itemView, 0);
        dispatchChangeFinished(item, item == info.oldHolder);
        RecyclerView.ViewHolder other = item == info.oldHolder ? info.newHolder : info.oldHolder;
        if (other != null && other != item) {
            ViewCompat.setAlpha(other.itemView, 1);
            ViewCompat.setTranslationX(other.itemView, 0);
            ViewCompat.setTranslationY(other.itemView, 0);
            dispatchChangeFinished(other, other == info.oldHolder);
        }
    }

    @Override
    public boolean isRunning() {
        return !pendingAdditions.isEmpty() || !pendingChanges.isEmpty() || !pendingMoves.isEmpty()
                || !pendingRemovals.isEmpty() || !moveAnimations.isEmpty() || !removeAnimations.isEmpty()
                || !addAnimations.isEmpty() || !changeAnimations.isEmpty()
                || !additionsList.isEmpty() || !changesList.isEmpty();
    }

    @Override
    public void endAnimations() {
        // Holders are gathered first because endAnimation edits the lists being walked. Pending
        // and batched changes add only their old holder, and endChange finishes the new one with
        // it. A holder may appear more than once.
        ArrayList<RecyclerView.ViewHolder> holders = new ArrayList<>();
        for (MoveInfo move : pendingMoves) holders.add(move.holder);
        for (ChangeInfo info : pendingChanges) holders.add(info.oldHolder);
        holders.addAll(pendingRemovals);
        holders.addAll(pendingAdditions);
        for (ArrayList<RecyclerView.ViewHolder> additions : additionsList) holders.addAll(additions);
        for (ArrayList<ChangeInfo> changes : changesList) {
            for (ChangeInfo info : changes) holders.add(info.oldHolder);
        }
        holders.addAll(removeAnimations);
        holders.addAll(moveAnimations);
        holders.addAll(addAnimations);
        holders.addAll(changeAnimations);
        for (RecyclerView.ViewHolder holder : holders) {
            endAnimation(holder);
        }
        // Reported once after all holders are ended, without the isRunning check that
        // dispatchFinishedWhenDone makes.
        dispatchAnimationsFinished();
    }

    static class MoveInfo {
        final RecyclerView.ViewHolder holder;
        /**
         * Destination minus start, including the translation folded in by animateMove.
         */
        final int deltaX;
        final int deltaY;

        MoveInfo(RecyclerView.ViewHolder holder, int deltaX, int deltaY) {
            this.holder = holder;
            this.deltaX = deltaX;
            this.deltaY = deltaY;
        }
    }

    static class ChangeInfo {
        final RecyclerView.ViewHolder oldHolder;
        final RecyclerView.ViewHolder newHolder;
        /**
         * Direction of the old row's slide; zero for an in-place record change.
         */
        final int deltaX;
        final int deltaY;

        ChangeInfo(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int deltaX, int deltaY) {
            this.oldHolder = oldHolder;
            this.newHolder = newHolder;
            this.deltaX = deltaX;
            this.deltaY = deltaY;
        }
    }

    /**
     * Overshoots a little past the end and settles back, as a slide that lands.
     */
    static class ScaleInterpolator implements Interpolator {
        private static final float TENSION = 1.5f;

        /**
         * With u = t - 1 the result is u²(2.5u + 1.5) + 1. This gives 0 at t = 0, 1 at t = 1, and
         * a value above 1 near the end: t = 0.8 gives u = -0.2 and 0.04 × 1.0 + 1 = 1.04.
         */
        @Override
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * ((TENSION + 1) * t + TENSION) + 1.0f;
        }
    }

    /**
     * All three callbacks are empty, so an extending listener overrides only the ones it needs.
     */
    static class AnimatorListenerStub implements ViewPropertyAnimatorListener {
        @Override
        public void onAnimationStart(View view) {
        }

        @Override
        public void onAnimationEnd(View view) {
        }

        @Override
        public void onAnimationCancel(View view) {
        }
    }
}
