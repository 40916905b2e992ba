/*
 * Turns swipe and drag callbacks from the touch helper into database changes through the list
 * adapter, registering a pending change with the wrapper adapter before each task starts.
 */
package net.garsatix.days.ui;

import android.support.v7.widget.RecyclerView;

class SwipeMoveListener implements SwipeListener {

    final DaysListFragment fragment;

    SwipeMoveListener(DaysListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSwiped(int position) {
        RemoveNotifier notifier = new RemoveNotifier(this, position);
        fragment.wrapperAdapter.setPendingChange(notifier);
        ((DaysCursorAdapter) fragment.adapter).deleteDay(position);
    }

    @Override
    public void onItemMoved(RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
        int fromPosition = from.getAdapterPosition();
        int toPosition = to.getAdapterPosition();
        // The move is shown at once; the database update follows with a no-op pending change,
        // since the row is already in place.
        fragment.wrapperAdapter.notifyItemMoved(fromPosition, toPosition);

        EmptyRunnable notifier = new EmptyRunnable(this);
        fragment.wrapperAdapter.setPendingChange(notifier);
        ((DaysCursorAdapter) fragment.adapter).moveDay(fromPosition, toPosition);
    }

}
