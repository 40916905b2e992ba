/*
 * Receives events from SwipeDeleteCallback: the swiped position and the holders of a move.
 */
package net.garsatix.days.ui;

import android.support.v7.widget.RecyclerView;

public interface SwipeListener {
    void onItemSwiped(int position);

    void onItemMoved(RecyclerView.ViewHolder fromViewHolder, RecyclerView.ViewHolder toViewHolder);
}
