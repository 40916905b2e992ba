/*
 * Turns the fragment's opacity seek bar into an alpha for its day list adapter. Each progress
 * change is snapped to a multiple of 10, divided by 100, handed to the adapter, and then the
 * adapter is told to redraw. Touch start and stop need no handling.
 */
package net.garsatix.days.appwidget;

import android.widget.SeekBar;

class SelectDayOpacitySeekListener implements SeekBar.OnSeekBarChangeListener {
    /**
     * Held so that every progress change can reach the fragment's dayListAdapter.
     */
    final SelectDayFragment fragment;

    SelectDayOpacitySeekListener(SelectDayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Snaps to steps of 10: 47 becomes 40. That setProgress calls back here with 40, which is
        // already a multiple of 10 and so stays put.
        seekBar.setProgress(progress / 10 * 10);
        // Progress 40 gives alpha 0.4.
        fragment.dayListAdapter.setAlpha((float)seekBar.getProgress() / 100);
        fragment.dayListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
