/*
 * Forwards a long click on an item view to the adapter's callbacks and returns their answer as
 * whether the long click was consumed.
 */
package net.garsatix.days.ui;

import android.view.View;

class ItemLongClickListener implements View.OnLongClickListener {

    final CursorRecyclerAdapter adapter;

    ItemLongClickListener(CursorRecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View view) {
        return adapter.callbacks.onItemLongClick(view);
    }

}
