/*
 * Dialog button listener that copies the date chosen in a DatePickerView into the form activity's
 * model. It does the same for every button, since which is never read.
 */
package net.garsatix.days.ui;

import android.content.DialogInterface;

class DatePickerClickListener implements DialogInterface.OnClickListener {

    final DayFormActivity activity;
    final DatePickerView dialogView;

    DatePickerClickListener(DayFormActivity activity, DatePickerView dialogView) {
        this.activity = activity;
        this.dialogView = dialogView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.model.setDate(dialogView.getSelectedDate());

        // date view 다시 그리기
        activity.dayFormView.setDate(activity.model.getDate());
    }

}
