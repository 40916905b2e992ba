/*
 * Cursor-backed list adapter that renders each day row from DayCursors fields and from the skin
 * chosen by the row's style id. It keeps one selected position, and only that row shows its
 * options container. The edit and delete buttons in that container share one DayItemClickListener.
 * newView stores a DayGridViewHolder as each view's tag, and bindView reads it back.
 */
package net.garsatix.days.ui;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.text.ParseException;

import net.garsatix.days.util.DayLabels;

class DayListAdapter extends CursorAdapter {

    private final LayoutInflater inflater;
    private final int layoutId;
    /**
     * -1 means no selection, and hasSelection and isSelected compare against this value. Setting
     * it does not redraw rows, so callers must notify the adapter.
     */
    int selectedPosition = -1;
    /**
     * One listener serves every row, and it reads selectedPosition when clicked.
     */
    protected View.OnClickListener clickListener = new DayItemClickListener(this);

    public DayListAdapter(Context context, int layout, Cursor c, int flags) {
        super(context, c, flags);
        this.inflater = LayoutInflater.from(context);
        this.layoutId = layout;
    }

    public boolean hasSelection() {
        return selectedPosition > -1;
    }

    public boolean isSelected(int position) {
        return selectedPosition == position;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        DayGridViewHolder holder = (DayGridViewHolder) view.getTag();
        String memo = DayCursors.getMemo(cursor);
        // Skin.getSkin indexes the array directly, so the stored style id must be in 0 to
        // Skin.count() - 1.
        Skin skin = Skin.getSkin(DayCursors.getStyleId(cursor));

        boolean notification = DayCursors.isNotificationEnabled(cursor);
        boolean startOne = DayCursors.isStartOneEnabled(cursor);

        // If the stored date can't be parsed, the trace is printed, days stays 0, and the row
        // renders a count of 0.
        int days = 0;
        try {
            days = DayCursors.getDaysFromToday(cursor);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String daysText = DayLabels.getDayCountText(days, startOne);
        holder.daysText.setText(daysText);
        holder.memoText.setText(memo);
        holder.statusText.setText(DayLabels.getLabelResId(days, startOne));

        holder.memoText.setTextColor(skin.getMemoColor());
        holder.statusText.setTextColor(skin.getStatusColor());
        holder.daysText.setTextColor(skin.getDaysColor());

        holder.notificationIcon.setVisibility(notification ? View.VISIBLE : View.GONE);

        holder.itemContainer.setBackgroundResource(skin.getBackgroundRes());

        // CursorAdapter moves the cursor to the row being bound, so this is the row's list
        // position.
        final int position = cursor.getPosition();
        holder.optionsContainer.setVisibility(!isSelected(position) ? View.GONE : View.VISIBLE);
        // Listeners are attached only to visible options. A recycled view keeps the listener it
        // had, which is this same object.
        if (holder.optionsContainer.getVisibility() == View.VISIBLE) {
            holder.editButton.setOnClickListener(clickListener);
            holder.deleteButton.setOnClickListener(clickListener);
        }
    }

    @Override
    public long getItemId(int position) {
        Cursor cursor = (Cursor) getItem(position);
        // Returns 0 instead of reading an id when the cursor is missing, closed, or not on a row.
        if (cursor == null || cursor.isClosed() || cursor.isAfterLast() || cursor.isBeforeFirst()) {
            return 0;
        }
        return DayCursors.getId(cursor);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = inflater.inflate(layoutId, parent, false);
        view.setTag(new DayGridViewHolder(view));
        return view;
    }

}
