/*
 * Adapts a CursorAdapter to RecyclerView. The cursor adapter creates and binds the item views,
 * while this class supplies the count and the view holders. It also attaches click and long-click
 * listeners that forward to the ItemEventCallbacks. A CursorDataObserver registered on the cursor
 * adapter keeps the invalidated flag and any pending change in step with the cursor data. That
 * observer is unregistered when a RecyclerView observer is removed and registered again when one
 * is added.
 */
package net.garsatix.days.ui;

import android.content.Context;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class CursorRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final CursorAdapter cursorAdapter;
    final ItemEventCallbacks callbacks;
    private final CursorDataObserver observer = new CursorDataObserver(this);
    private View.OnClickListener itemClickListener = new ItemClickListener(this);
    private View.OnLongClickListener itemLongClickListener = new ItemLongClickListener(this);
    /**
     * A one-shot change set through setPendingChange; the observer runs it on the next data change
     * instead of notifyDataSetChanged, then clears it.
     */
    Runnable pendingChange;
    boolean invalidated;
    private boolean detached;

    public CursorRecyclerAdapter(Context context, CursorAdapter cursorAdapter, ItemEventCallbacks callbacks) {
        this.context = context;
        this.cursorAdapter = cursorAdapter;
        this.callbacks = callbacks;
        cursorAdapter.registerDataSetObserver(observer);
    }

    public void setPendingChange(Runnable runnable) {
        pendingChange = runnable;
    }

    @Override
    public int getItemCount() {
        // An invalidated cursor reports no rows, so RecyclerView binds nothing from it.
        return invalidated ? 0 : cursorAdapter.getCount();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The shared cursor is moved to the row before bindView reads it, so binding depends on
        // this order of calls.
        cursorAdapter.getCursor().moveToPosition(position);
        cursorAdapter.bindView(viewHolder.itemView, context, cursorAdapter.getCursor());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = cursorAdapter.newView(context, cursorAdapter.getCursor(), viewGroup);
        v.setOnClickListener(itemClickListener);
        v.setOnLongClickListener(itemLongClickListener);
        // The view made by newView must carry a RecyclerView.ViewHolder as its tag, because the
        // holder is taken from there.
        return (RecyclerView.ViewHolder) v.getTag();
    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.registerAdapterDataObserver(observer);
        // A RecyclerView that takes this adapter again attaches it to the cursor adapter again.
        if (detached) {
            cursorAdapter.registerDataSetObserver(this.observer);
            detached = false;
        }
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
        // The detached flag keeps the cursor observer registered at most once, however many
        // RecyclerView observers are added or removed.
        if (!detached) {
            cursorAdapter.unregisterDataSetObserver(this.observer);
            detached = true;
        }
    }

}
