/*
 * Links an ItemTouchHelper to an adapter that moves and removes its own items. A long press starts
 * a drag in any direction; each step calls onItemMove and then notifyItemMoved. A swipe to either
 * side calls onItemRemove. Whether swiping exists at all is asked of autoOpenSwipe on every query,
 * both for the movement flags and for isItemViewSwipeEnabled.
 */
package com.milelio.xapp.post.util;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/** Long-press drag in all four directions reorders a grid; swipe removes only when the adapter allows. */
public class ChannelTouchHandler extends ItemTouchHelper.Callback {

    /**
     * Adapters used with this handler extend this class. The handler itself sends notifyItemMoved
     * right after onItemMove, so onItemMove only has to reorder the data.
     */
    public static abstract class ItemTouchAdapterImpl extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public abstract void onItemMove(int fromPosition, int toPosition);

        public abstract void onItemRemove(int position);

        protected abstract boolean autoOpenSwipe();
    }

    private final ItemTouchAdapterImpl adapter;

    public ChannelTouchHandler(ItemTouchAdapterImpl adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        int drag = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        // START and END follow the layout direction, so swipes count on either side in both
        // left-to-right and right-to-left layouts. A value of 0 turns swiping off.
        int swipe = adapter.autoOpenSwipe() ? ItemTouchHelper.START | ItemTouchHelper.END : 0;
        return makeMovementFlags(drag, swipe);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder from, @NonNull RecyclerView.ViewHolder to) {
        // Both calls read the positions before the move notice is sent. Returning true tells the
        // helper that the move has been carried out.
        adapter.onItemMove(from.getAdapterPosition(), to.getAdapterPosition());
        adapter.notifyItemMoved(from.getAdapterPosition(), to.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // No removal notice is sent here, so updating the data and notifying the adapter are left
        // to onItemRemove.
        adapter.onItemRemove(viewHolder.getAdapterPosition());
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return adapter.autoOpenSwipe();
    }
}
