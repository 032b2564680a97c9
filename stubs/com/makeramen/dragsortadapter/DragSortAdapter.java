package com.makeramen.dragsortadapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

/**
 * Stand-in for the DragSortAdapter library: a RecyclerView adapter whose items are dragged to a
 * new place. ViewHolder.startDrag() starts dragging its item (an ItemTouchHelper on the list);
 * move() is asked as the item passes others, onDrop() is called when it is released.
 */
public abstract class DragSortAdapter<VH extends DragSortAdapter.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final ItemTouchHelper touchHelper;
    private long draggingId = RecyclerView.NO_ID;

    public DragSortAdapter(RecyclerView recyclerView) {
        setHasStableIds(true);
        touchHelper = new ItemTouchHelper(new DragCallback());
        touchHelper.attachToRecyclerView(recyclerView);
    }

    /** Adapter position of the item with this id. */
    public abstract int getPositionForId(long id);

    /** Moves an item; false refuses the move. */
    public abstract boolean move(int fromPosition, int toPosition);

    /** Called when the dragged item is released. */
    public void onDrop() {
    }

    /** Id of the item being dragged, RecyclerView.NO_ID when none is. */
    public long getDraggingId() {
        return draggingId;
    }

    private class DragCallback extends ItemTouchHelper.Callback {
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN
                    | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                              RecyclerView.ViewHolder target) {
            int from = getPositionForId(draggingId);
            int to = target.getAdapterPosition();
            if (from < 0 || to < 0 || !move(from, to)) {
                return false;
            }
            notifyItemMoved(from, to);
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            if (draggingId != RecyclerView.NO_ID) {
                draggingId = RecyclerView.NO_ID;
                onDrop();
                notifyItemChanged(getPositionForId(viewHolder.getItemId()));
            }
        }
    }

    public static abstract class ViewHolder extends RecyclerView.ViewHolder {
        private final DragSortAdapter<?> adapter;

        public ViewHolder(DragSortAdapter<?> adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
        }

        /** Starts dragging this item. */
        public void startDrag() {
            adapter.draggingId = getItemId();
            adapter.touchHelper.startDrag(this);
        }
    }
}
