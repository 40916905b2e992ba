/*
 * Handles the edit and delete buttons shown under the selected row of a DayListAdapter. It acts on
 * the day id at the adapter's selectedPosition at click time, not on the row the button belongs
 * to.
 */
package net.garsatix.days.ui;

import android.view.View;

import net.garsatix.days.R;

class DayItemClickListener implements View.OnClickListener {

    final DayListAdapter adapter;

    DayItemClickListener(DayListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        int position = adapter.selectedPosition;
        // selectedPosition -1 means no selection, so nothing happens.
        if (position >= 0) {
            long dayId = adapter.getItemId(position);
            switch (v.getId()) {
                case R.id.edit:
                    DayFormActivity.startEditDay(v.getContext(), dayId);
                    // ResetSelectionRunnable clears the selection 500 ms later and refreshes the
                    // list. Delete clears it at once, without notifying the adapter.
                    v.postDelayed(new ResetSelectionRunnable(this), 500L);
                    if (v.getContext() instanceof AnalyticsTracker) {
                        AnalyticsTracker analyticsTracker = (AnalyticsTracker) v.getContext();
                        analyticsTracker.track(Category.ui_action.toString(), EventType.button_click.toString(), Label.day_edit.toString(), (long) position);
                    }
                    break;
                case R.id.delete:
                    // Deletion runs in DeleteDaysTask, which receives a one-element id array.
                    new DeleteDaysTask(v.getContext()).execute(new Long[]{Long.valueOf(dayId)});
                    adapter.setSelectedPosition(-1);
                    if (v.getContext() instanceof AnalyticsTracker) {
                        AnalyticsTracker analyticsTracker = (AnalyticsTracker) v.getContext();
                        analyticsTracker.track(Category.ui_action.toString(), EventType.button_click.toString(), Label.day_delete.toString(), (long) position);
                    }
                    break;
            }
        }
    }

}
