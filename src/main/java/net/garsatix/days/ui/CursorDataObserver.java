/*
 * Passes cursor adapter notifications on to a CursorRecyclerAdapter. On a change it clears the
 * invalidated flag and runs the one-shot pending change in place of a full refresh. On
 * invalidation it sets the flag, so the adapter reports zero items until the next change.
 */
package net.garsatix.days.ui;

import android.database.DataSetObserver;

class CursorDataObserver extends DataSetObserver {

    final CursorRecyclerAdapter adapter;

    CursorDataObserver(CursorRecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onChanged() {
        super.onChanged();
        adapter.invalidated = false;
        if (adapter.pendingChange != null) {
            adapter.pendingChange.run();
            adapter.pendingChange = null;
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onInvalidated() {
        super.onInvalidated();
        adapter.invalidated = true;
        adapter.notifyDataSetChanged();
    }

}
