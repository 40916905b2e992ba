/*
 * Looks up a day cell's views once, when the holder is built, so binding code reads fields instead
 * of searching the view tree each time. An id missing from the layout leaves its field null. The
 * options container is the exception: without it construction throws, because edit and delete are
 * looked up inside it.
 */
package net.garsatix.days.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import net.garsatix.days.R;

/**
 * Used as a row tag by DayListAdapter. The layout must contain every id looked up here.
 */
class DayGridViewHolder extends RecyclerView.ViewHolder {

    View itemContainer;
    TextView memoText;
    TextView daysText;
    TextView statusText;
    View optionsContainer;
    View editButton;
    View deleteButton;
    View notificationIcon;

    public DayGridViewHolder(View view) {
        super(view);
        itemContainer = view.findViewById(R.id.item);
        memoText = (TextView) view.findViewById(R.id.memo);
        daysText = (TextView) view.findViewById(R.id.days);
        statusText = (TextView) view.findViewById(R.id.status);
        optionsContainer = view.findViewById(R.id.options);
        // The edit and delete buttons are searched only inside the options container, so they must
        // be nested in it.
        editButton = optionsContainer.findViewById(R.id.edit);
        deleteButton = optionsContainer.findViewById(R.id.delete);
        notificationIcon = view.findViewById(R.id.notificationIcon);
    }

}
