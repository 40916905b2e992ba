package net.garsatix.days.appwidget;

import android.widget.SeekBar;

class OpacitySeekListener2 implements SeekBar.OnSeekBarChangeListener {
    final SelectDayFragment fragment;

    OpacitySeekListener2(SelectDayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Snaps to steps of 10: 47 becomes 40. That setProgress calls back here with 40, which is
        // already a multiple of 10 and so stays put.
        seekBar.setProgress(progress / 10 * 10);
        // Progress 40 gives alpha 0.4.
        fragment.adapter2.setAlpha((float)seekBar.getProgress() / 100);
        fragment.adapter2.notifyDataSetChanged();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
