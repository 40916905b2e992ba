/*
 * Binds a cursor of days into list or grid items, showing each row's memo, day count and label in
 * its skin's colors, with one alpha applied to every skin background. newView attaches a
 * ViewHolder to each view as its tag, bindView fills that holder from the current cursor row, and
 * getView shows the check mark only on the parent grid's checked position.
 */
package net.garsatix.days.appwidget;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.support.v4.widget.ResourceCursorAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.text.ParseException;

import net.garsatix.days.ui.DayCursors;
import net.garsatix.days.ui.Skin;
import net.garsatix.days.util.DayLabels;
import net.garsatix.days.util.DeviceUtils;
import net.garsatix.days.widget.GridViewCompat;

class DayListAdapter extends ResourceCursorAdapter {
    /**
     * Read on each bindView, so a new value reaches only the rows bound after the change.
     */
    private float alpha = 1.0f;

    public DayListAdapter(Context context, int layout, Cursor c, int flags) {
        super(context, layout, c, flags);
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        String memo = DayCursors.getMemo(cursor);
        Skin skin = Skin.getSkin(DayCursors.getStyleId(cursor));
        boolean isStartOneEnabled = DayCursors.isStartOneEnabled(cursor);
        int days = 0;
        try {
            // If the stored date can't be parsed, the row shows a count of 0.
            days = DayCursors.getDaysFromToday(cursor);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        viewHolder.days.setText(DayLabels.getDayCountText(days, isStartOneEnabled));
        viewHolder.memo.setText(memo);
        viewHolder.status.setText(DayLabels.getLabelResId(days, isStartOneEnabled));

        viewHolder.memo.setTextColor(skin.getMemoColor());
        viewHolder.status.setTextColor(skin.getStatusColor());
        viewHolder.days.setTextColor(skin.getDaysColor());

        viewHolder.skin.setBackgroundResource(skin.getBackgroundRes());
        DeviceUtils.setAlpha(viewHolder.skin, alpha);
    }

    @Override
    public long getItemId(int position) {
        Cursor cursor = (Cursor) getItem(position);
        // Returns 0 when there is no cursor, it is closed, or it sits outside a row, so callers
        // get an id only for a real row.
        return null != cursor
                && !cursor.isBeforeFirst()
                && !cursor.isAfterLast()
                && !cursor.isClosed() ?
                DayCursors.getId(cursor) : 0;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        ViewHolder holder = (ViewHolder) view.getTag();
        if (null != holder) {
            // The cast requires the parent to be a GridViewCompat; every recycled view that is not
            // at the checked position hides its check mark again.
            boolean checked = position == ((GridViewCompat) parent).getCheckedItemPosition();
            holder.checked.setVisibility(checked ? View.VISIBLE : View.GONE);
        }
        return view;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = super.newView(context, cursor, parent);
        // bindView and getView read this tag, so every item view must be created here.
        view.setTag(new ViewHolder(view));
        return view;
    }
}
