/*
 * Caches an item view's skin, memo, day count, status and check mark views, found once by id, so
 * DayListAdapter can bind without repeated lookups.
 */
package net.garsatix.days.appwidget;

import android.view.View;
import android.widget.TextView;

import net.garsatix.days.R;

class ViewHolder {
    View skin;
    TextView memo;
    TextView days;
    TextView status;
    View checked;

    public ViewHolder(View item) {
        skin = item.findViewById(R.id.skin);
        memo = (TextView) item.findViewById(R.id.memo);
        days = (TextView) item.findViewById(R.id.days);
        status = (TextView) item.findViewById(R.id.status);
        checked = item.findViewById(R.id.checked);
    }
}
