/*
 * Starts a drag of its row as soon as a finger touches the drag handle, without waiting for a long
 * press.
 */
package net.garsatix.days.ui;

import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;
import android.view.View;

class DragStartListener implements View.OnTouchListener {
    final DaysCursorAdapter adapter;
    final DayViewHolder holder;

    DragStartListener(DaysCursorAdapter adapter, DayViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
            adapter.dragStarter.startDrag(holder);
        }
        // Returning false leaves the event unconsumed for other handlers.
        return false;
    }
}
