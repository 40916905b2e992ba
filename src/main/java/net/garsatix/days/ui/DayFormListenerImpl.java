/*
 * Forwards form events to the owning activity: a date tap opens a date picker seeded with the
 * model's current date, and a style tap stores the chosen position as the model's style id.
 */
package net.garsatix.days.ui;

import java.util.Calendar;

class DayFormListenerImpl implements DayFormListener {

    final DayFormActivity activity;

    DayFormListenerImpl(DayFormActivity activity) {
        this.activity = activity;
    }

    @Override
    public void showDatePicker() {
        Calendar calendar = activity.model.getDate();
        DatePickerFragment fragment = DatePickerFragment.newInstance(calendar);
        fragment.show(activity.getSupportFragmentManager(), "datePicker");
    }

    @Override
    public void selectStyle(int position) {
        activity.model.setStyleId(position);
    }
}
