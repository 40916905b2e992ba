/*
 * Ties the list's edit mode to a support action mode: starting the mode switches the adapter into
 * edit mode and finishing it switches back, each time rebinding every row so drag handles show or
 * hide.
 */
package net.garsatix.days.ui;

import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import net.garsatix.days.R;

class ActionModeCallback implements ActionMode.Callback {

    private DaysCursorAdapter adapter;

    public ActionModeCallback(DaysCursorAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return true;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        adapter.setEditMode(true);
        // Without a full rebind, rows already on screen would keep their old handle state until
        // they are rebound.
        adapter.notifyDataSetChanged();
        mode.setTitle(R.string.title_days_action_mode);
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        adapter.setEditMode(false);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return true;
    }
}
