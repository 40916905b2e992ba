/*
 * Applies a choice made in the sort dialog.
 */
package net.garsatix.days.ui;

import android.content.DialogInterface;

import net.garsatix.days.AppSettings;

/**
 * The sort dialog's choice: kept in settings, then the list is reloaded in that order.
 */
class SortChoiceListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    SortChoiceListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The tapped row index becomes the sort option, so dialog rows must follow the option
        // numbers. It is saved before the reload so that refreshDayList reads the new order.
        AppSettings.getInstance().setSortOption(which);
        dialog.dismiss();
        activity.refreshDayList();
    }
}
