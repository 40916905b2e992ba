package net.garsatix.days.ui.holder;

import android.support.v7.widget.RecyclerView;

/**
 * Callback that receives a RecyclerView view holder.
 */
public interface ViewHolderCallback {

    /**
     * Takes the base ViewHolder type, so one callback serves any holder subclass.
     */
    void startDrag(RecyclerView.ViewHolder holder);
}
