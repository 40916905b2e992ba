/*
 * Delayed action that clears the adapter's selection and notifies it, so rows redraw without
 * options.
 */
package net.garsatix.days.ui;

class ResetSelectionRunnable implements Runnable {
    final DayItemClickListener listener;

    ResetSelectionRunnable(DayItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.adapter.setSelectedPosition(-1);
        listener.adapter.notifyDataSetChanged();
    }
}
