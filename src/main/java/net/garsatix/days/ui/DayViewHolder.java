/*
 * Caches the child views of one day row so bindView can reach them without repeated lookups. The
 * row has two parts: the inner content view holding the drag handle, texts and notification icon,
 * and a separate options panel holding the edit and delete buttons.
 */
package net.garsatix.days.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import net.garsatix.days.R;

class DayViewHolder extends RecyclerView.ViewHolder {
    View contentView;
    View dragHandle;
    TextView dateView;
    TextView memoView;
    TextView daysView;
    View notificationIcon;
    View optionsView;
    View editButton;
    View deleteButton;

    public DayViewHolder(View itemView) {
        super(itemView);

        // The inner R.id.item view. Padding changes in bindView apply to this inner view.
        contentView = itemView.findViewById(R.id.item);
        dragHandle = contentView.findViewById(R.id.hand);
        dateView = (TextView) contentView.findViewById(R.id.date);
        memoView = (TextView) contentView.findViewById(R.id.memo);
        daysView = (TextView) contentView.findViewById(R.id.days);
        notificationIcon = contentView.findViewById(R.id.notificationIcon);

        // Looked up from the outer item view, not from the content view.
        optionsView = itemView.findViewById(R.id.options);
        editButton = optionsView.findViewById(R.id.edit);
        deleteButton = optionsView.findViewById(R.id.delete);
    }
}
