/*
 * Binds day rows from a cursor for the list layout and turns drag and swipe gestures into
 * background database tasks. moveDay and deleteDay map adapter positions to row ids and hand them
 * to MoveDayTask or DeleteDaysTask. An edit-mode flag, set by the action mode callback, decides in
 * bindView whether each row shows a drag handle wired to the fragment's startDrag.
 */
package net.garsatix.days.ui;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.garsatix.days.DaysApplication;
import net.garsatix.days.DebugLog;
import net.garsatix.days.ui.holder.ViewHolderCallback;
import net.garsatix.days.util.DayLabels;

class DaysCursorAdapter extends DayListAdapter {

    /**
     * Shared by all instances; formats dates as year/month/day using the default locale at class
     * load.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale
            .getDefault());
    final ViewHolderCallback dragStarter;
    private boolean editMode = false;

    public DaysCursorAdapter(Context context, int layout, Cursor c, int flags,
            ViewHolderCallback dragStarter) {
        super(context, layout, c, flags);
        this.dragStarter = dragStarter;
    }

    public void moveDay(int fromPosition, int toPosition) {
        DebugLog.logFormat("drop from %d to %d", fromPosition, toPosition);
        // Positions are turned into row ids here because the task runs later, when positions may
        // have shifted.
        long fromId = getItemId(fromPosition);
        long toId = getItemId(toPosition);
        new MoveDayTask(DaysApplication.getContext(), fromId, toId).execute(new Void[0]);

    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The holder was stored in the tag by newView, so every view bound here must have come
        // from newView.
        DayViewHolder holder = (DayViewHolder) view.getTag();
        String memo = DayCursors.getMemo(cursor);
        boolean notificationEnabled = DayCursors.isNotificationEnabled(cursor);
        boolean startOne = DayCursors.isStartOneEnabled(cursor);

        // On a parse failure the date text is cleared and the count falls back to 0, so the row
        // still binds.
        Date date = null;
        try {
            date = DayCursors.getDate(cursor);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int days = 0;
        try {
            days = DayCursors.getDaysFromToday(cursor);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        holder.dateView.setText(date != null ? dateFormat.format(date) : null);
        holder.daysView.setText(DayLabels.getDayCountText(days, startOne));
        // Negative counts get the first color; zero and positive counts the second, so -3 differs
        // from 0 or 5.
        holder.daysView.setTextColor(days < 0 ? 0xff3c97f5 : 0xfff66a67);
        holder.memoView.setText(memo);
        holder.notificationIcon.setVisibility(notificationEnabled ? View.VISIBLE : View.GONE);

        int position = cursor.getPosition();
        // Only the selected position shows the options panel, and its button listeners are
        // attached only while it is visible.
        holder.optionsView.setVisibility(isSelected(position) ? View.VISIBLE : View.GONE);

        if (holder.optionsView.getVisibility() == View.VISIBLE) {
            holder.editButton.setOnClickListener(clickListener);
            holder.deleteButton.setOnClickListener(clickListener);
        }

        if (editMode) {
            holder.dragHandle.setVisibility(View.VISIBLE);
            // The handle occupies the left side, so left padding drops to 0 while editing.
            holder.contentView.setPadding(0, holder.contentView.getPaddingTop(), holder.contentView
                    .getPaddingRight(), holder.contentView.getPaddingBottom());
            holder.dragHandle.setOnTouchListener(new DragStartListener(this, holder));
        } else if (holder.dragHandle.getVisibility() != View.GONE) {
            holder.dragHandle.setVisibility(View.GONE);
            holder.contentView
                    .setPadding(holder.contentView.getPaddingRight(), holder.contentView.getPaddingTop(),
                            holder.contentView.getPaddingRight(), holder.contentView.getPaddingBottom());
        }
    }

    public void deleteDay(int position) {
        long id = getItemId(position);
        new DeleteDaysTask(DaysApplication.getContext()).execute(new Long[]{id});
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = super.newView(context, cursor, parent);
        view.setTag(new DayViewHolder(view));
        return view;
    }
}
