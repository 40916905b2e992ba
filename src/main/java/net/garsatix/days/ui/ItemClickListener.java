/*
 * Forwards a click on any item view to the adapter's ItemEventCallbacks, passing the clicked view.
 */
package net.garsatix.days.ui;

import android.view.View;

class ItemClickListener implements View.OnClickListener {

    final CursorRecyclerAdapter adapter;

    ItemClickListener(CursorRecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        adapter.callbacks.onItemClick(view);
    }

}
