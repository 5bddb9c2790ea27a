/*
 * Connects a RecyclerView's ItemTouchHelper to an adapter that reorders and dismisses items.
 * Long-press drags reach the adapter as position moves and swipes reach it as dismissals. View
 * holders that implement the selection interface are told when a drag or swipe starts and when it
 * ends. Grids can be dragged in four directions and never swiped. Lists are dragged vertically and
 * swiped sideways only when swiping is enabled.
 */
package com.sollario.infinitypro.component;

import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

	private final Listeners.ItemTouchHelperAdapter mAdapter;
	private final boolean isGrid;
	private final boolean isSwipeEnabled;

	public SimpleItemTouchHelperCallback(Listeners.ItemTouchHelperAdapter mAdapter, boolean isGrid, boolean isSwipeEnabled) {
		this.mAdapter = mAdapter;
		this.isGrid = isGrid;
		this.isSwipeEnabled = isSwipeEnabled;
	}

	@Override
	public boolean isLongPressDragEnabled() {
		return true;
	}

	@Override
	public boolean isItemViewSwipeEnabled() {
		return true;
	}

	@Override
	public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		// Grids also allow left and right drags so an item can move across columns; lists only
		// move up and down.
		final int dragFlags = isGrid ? ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT : ItemTouchHelper.UP | ItemTouchHelper.DOWN;
		// Swipe flags of zero turn swiping off even though isItemViewSwipeEnabled returns true.
		// START and END follow the layout direction.
		final int swipeFlags = (!isGrid && isSwipeEnabled) ? ItemTouchHelper.START | ItemTouchHelper.END : 0;
		return makeMovementFlags(dragFlags, swipeFlags);
	}

	@Override
	public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
		// Returning true makes ItemTouchHelper treat the move as accepted and go on dragging from
		// the target position.
		mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
		return true;
	}

	@Override
	public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
		mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
	}

	@Override
	public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
		// Only the drag and swipe states notify the holder; the return to idle is handled in
		// clearView instead.
		if(actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof Listeners.ItemTouchHelperViewHolder) {
			Listeners.ItemTouchHelperViewHolder itemViewHolder = (Listeners.ItemTouchHelperViewHolder) viewHolder;
			itemViewHolder.onItemSelected();
		}
		super.onSelectedChanged(viewHolder, actionState);
	}

	@Override
	public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
		final float itemTop = viewHolder.itemView.getTop() + dY;
		final float itemBottom = viewHolder.itemView.getHeight()+itemTop;
		// Skipping super leaves the item at its last drawn offset whenever its top would reach the
		// list's top edge or its bottom would reach the bottom edge. For example, top 0 with dY
		// -10 gives -10, so that frame is not applied.
		if (itemTop <= 0 || itemBottom >= recyclerView.getHeight())
			return;

		super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
	}

	@Override
	public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // super resets the view's translation first, and only then does the holder drop its
        // selected look.
        super.clearView(recyclerView, viewHolder);
		if(viewHolder instanceof Listeners.ItemTouchHelperViewHolder) {
			Listeners.ItemTouchHelperViewHolder itemViewHolder = (Listeners.ItemTouchHelperViewHolder) viewHolder;
			itemViewHolder.onItemClear();
		}
	}
	
}
