package net.garsatix.days.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import net.garsatix.days.R;

/**
 * Looks up row views once. Fields are searched under the inner R.id.item view, except options,
 * which is searched from the whole row.
 */
class DayViewHolder extends RecyclerView.ViewHolder {
    View itemView;
    View handView;
    TextView dateView;
    TextView memoView;
    TextView daysView;
    View notificationIcon;
    View optionsView;
    View editButton;
    View deleteButton;

    public DayViewHolder(View itemView) {
        super(itemView);

        // This shadows ViewHolder.itemView with the inner R.id.item view. Padding changes in
        // bindView apply to this inner view.
        this.itemView = itemView.findViewById(R.id.item);
        handView = this.itemView.findViewById(R.id.hand);
        dateView = (TextView) this.itemView.findViewById(R.id.date);
        memoView = (TextView) this.itemView.findViewById(R.id.memo);
        daysView = (TextView) this.itemView.findViewById(R.id.days);
        notificationIcon = this.itemView.findViewById(R.id.notificationIcon);

        optionsView = itemView.findViewById(R.id.options);
        editButton = optionsView.findViewById(R.id.edit);
        deleteButton = optionsView.findViewById(R.id.delete);
    }
}
