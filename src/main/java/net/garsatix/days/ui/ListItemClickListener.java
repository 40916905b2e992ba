/*
 * Sends AdapterView item clicks to the fragment's onListItemClick, casting the parent to
 * AbsListView, so it must be set on a list or grid view.
 */
package net.garsatix.days.ui;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

class ListItemClickListener implements AdapterView.OnItemClickListener {

    final BaseListFragment fragment;

    ListItemClickListener(BaseListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.onListItemClick((AbsListView) parent, view, position, id);
    }

}
