/*
 * Dialog fragment that shows the system date picker, starting on a given date. newInstance stores
 * the year, the zero-based month and the day of month as arguments, and onCreateDialog reads them
 * back.
 */
package net.garsatix.days.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment {

    public static DatePickerFragment newInstance(Calendar date) {
        DatePickerFragment f = new DatePickerFragment();

        Bundle args = new Bundle();
        args.putInt("year", date.get(Calendar.YEAR));
        args.putInt("month", date.get(Calendar.MONTH));
        args.putInt("day", date.get(Calendar.DAY_OF_MONTH));
        f.setArguments(args);

        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        int year = args.getInt("year");
        int month = args.getInt("month");
        int day = args.getInt("day");

        // The host must be a DayFormActivity, which is passed as the dialog's date-set listener;
        // any other host fails this cast.
        DayFormActivity activity = (DayFormActivity) getActivity();
        return new DatePickerDialog(getActivity(), activity, year, month, day);
    }
}
