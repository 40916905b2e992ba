/*
 * Snaps the opacity seek bar to steps of 10 and refreshes the activity's percent label on each
 * change.
 */
package net.garsatix.days.appwidget;

import android.widget.SeekBar;

class OpacitySeekListener implements SeekBar.OnSeekBarChangeListener {
    final OpacitySettingActivity activity;

    OpacitySeekListener(OpacitySettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekbar, int progress, boolean fromTouch) {
        // Integer division rounds down, so 57 becomes 50.
        seekbar.setProgress(progress / 10 * 10);
        activity.syncProgress();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekbar) {
        // do nothing.
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekbar) {
        // do nothing.
    }
}
