/*
 * Builds the content of the add-days dialog: a number picker of fixed day offsets and a text
 * showing the resulting date. The picker index selects a label. A DayChangeListener turns that
 * label into an offset from the date given at construction, then updates the text and
 * selectedDate.
 */
package net.garsatix.days.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import net.garsatix.days.R;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
class DatePickerView {

    Calendar selectedDate;

    private View view;

    public DatePickerView(LayoutInflater inflater, Calendar date) {
        view = inflater.inflate(R.layout.add_days, null);
        final TextView dateText = (TextView) view.findViewById(R.id.date);
        NumberPicker np = (NumberPicker) view.findViewById(R.id.days);
        // Index 0 shows offset 0, which is the unshifted date; the array order decides which index
        // gives which offset.
        String[] values = new String[] {"0", "-50", "-100", "-500", "-1000", "1000", "500", "100", "50"};

        np.setDisplayedValues(values);
        np.setWrapSelectorWheel(false);
        np.setMaxValue(values.length - 1);
        np.setMinValue(0);

        dateText.setText(DateFormat.getDateInstance().format(date.getTime()));
        // Taken once, so every offset is measured from the starting date and not from the last
        // selection.
        final Date originalDate = date.getTime();
        selectedDate = date;
        np.setOnValueChangedListener(new DayChangeListener(this, originalDate, dateText));
    }

    public View getView() {
        return view;
    }

    public Calendar getSelectedDate() {
        return selectedDate;
    }

}
