/*
 * Item click and long-click callbacks; the long-click result tells the view whether the event was
 * consumed.
 */
package net.garsatix.days.ui;

import android.view.View;

public interface ItemEventCallbacks {

    public void onItemClick(View view);

    public boolean onItemLongClick(View view);

}
