/*
 * Number-picker listener that reads the label at the new index and parses it as a day count. It
 * shifts the original date by that count, shows the result and stores it as the owner's selected
 * date.
 */
package net.garsatix.days.ui;

import android.widget.NumberPicker;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import net.garsatix.days.DebugLog;

class DayChangeListener implements NumberPicker.OnValueChangeListener {

    final DatePickerView owner;
    final Date originalDate;
    final TextView dateText;

    DayChangeListener(DatePickerView owner, Date originalDate, TextView dateText) {
        this.owner = owner;
        this.originalDate = originalDate;
        this.dateText = dateText;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        String label = picker.getDisplayedValues()[newVal];
        int days;

        try {
            days = Integer.parseInt(label);
        } catch (NumberFormatException e) {
            DebugLog.logException(e);
            return;
        }

        // A fresh Calendar is used each time, so offsets never add up; for example, picking -50
        // and then 100 gives the original date plus 100 days.
        Calendar c = Calendar.getInstance();
        c.setTime(originalDate);
        c.add(Calendar.DATE, days);
        String dateString = DateFormat.getDateInstance().format(c.getTime());
        dateText.setText(dateString);
        owner.selectedDate = c;
    }

}
