/*
 * Reads day rows from a cursor built with the shared projection, by column position, and turns
 * them into DayFormModel objects and day counts. Dates are stored as yyyyMMdd integers and parsed
 * in the default locale and time zone. daysFromToday counts calendar days from today's local
 * midnight to a date. It first estimates from milliseconds, then steps one day at a time to
 * correct the estimate, so daylight-saving shifts do not change the count.
 */
package net.garsatix.days.ui;

import android.database.Cursor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import net.garsatix.days.model.DayFormModel;

public class DayCursors {
    /**
     * The column order here sets the indexes the getters below use: 0 id, 1 date, 2 memo, 3 style,
     * 5 notification and 6 start-one; index 4 is not read in this class.
     */
    private static String[] projection = new String[] {
            "_id",
            "day_date",
            "day_memo",
            "day_style_id",
            "day_sequence",
            "day_notifition",
            "day_start_one",
    };

    public static int daysFromToday(Calendar date) {
        // Set to midnight so that a date parsed from yyyyMMdd, which is also at midnight, differs
        // from it by whole days.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return daysBetween(today, date);
    }

    /**
     * from: 기준 날짜, to: 기준 날짜를 포함하여 계산해야 할 날짜
     * 시간(hour, min, sec, ms)이 포함되면 정확하게 계산되지 않음
     */
    private static int daysBetween(Calendar from, Calendar to) {
        final long timeTo = to.getTimeInMillis();
        final long diff = timeTo - from.getTimeInMillis();
        final int millisInDay = 1000 * 60 * 60 * 24;
        // Integer division truncates toward zero, so this is only a first estimate; for example, a
        // one-day span shortened to 23 hours by a clock change gives 0.
        int days = (int) (diff / millisInDay);

        Calendar check = (Calendar) from.clone();
        check.add(Calendar.DAY_OF_YEAR, days);

        final long timeCheck = check.getTimeInMillis();
        // The estimate is returned only when it lands exactly on the target instant.
        if (timeCheck == timeTo)
            return days;

        // step one day at a time until the exact date is reached
        int delta = ((timeCheck < timeTo) ? 1 : -1);

        do {
            check.add(Calendar.DATE, delta);
            days += delta;
        } while (check.getTimeInMillis() != timeTo);

        return days;
    }

    public static DayFormModel toDayFormModel(Cursor cursor) throws ParseException {
        DayFormModel dayFormModel = new DayFormModel(null);
        dayFormModel.setId(DayCursors.getId(cursor));
        dayFormModel.setMemo(DayCursors.getMemo(cursor));
        dayFormModel.setStyleId(DayCursors.getStyleId(cursor));
        dayFormModel.setDate(DayCursors.getCalendar(cursor));
        dayFormModel.setStartOneEnabled(DayCursors.isStartOneEnabled(cursor));
        dayFormModel.setNotificationEnabled(DayCursors.isNotificationEnabled(cursor));
        return dayFormModel;
    }

    public static String[] getProjection() {
        return projection;
    }

    public static long getId(Cursor cursor) {
        return cursor.getLong(0);
    }

    public static String getMemo(Cursor cursor) {
        return cursor.getString(2);
    }

    /**
     * Compares the stored date with today's midnight; a row for tomorrow gives 1, today gives 0
     * and yesterday gives -1.
     */
    public static int getDaysFromToday(Cursor cursor) throws ParseException {
        Calendar date = Calendar.getInstance();
        date.setTime(getDate(cursor));
        return daysFromToday(date);
    }

    public static int getStyleId(Cursor cursor) {
        return cursor.getInt(3);
    }

    public static Date getDate(Cursor cursor) throws ParseException {
        // The integer column is turned into text for the parser, so it must hold an eight-digit
        // yyyyMMdd value; a ParseException goes up to the caller.
        String date = cursor.getInt(1) + "";
        return new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).parse(date);
    }

    public static Calendar getCalendar(Cursor cursor) throws ParseException {
        Date date = getDate(cursor);
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c;
    }

    public static boolean isNotificationEnabled(Cursor cursor) {
        // Any positive stored value counts as enabled, and zero or a negative value as disabled.
        return cursor.getInt(5) > 0;
    }

    public static boolean isStartOneEnabled(Cursor cursor) {
        return cursor.getInt(6) > 0;
    }

}
