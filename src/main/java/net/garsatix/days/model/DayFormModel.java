/*
 * Holds the state of the day editing form and turns it into ContentValues for the days provider. A
 * fresh form starts at the current time with a random skin index. A restored form reads only id,
 * date and style back from the Bundle written by onSaveInstanceState, so memo and both flags start
 * unset. Dates are stored as a yyyyMMdd integer, and hasId decides whether a save stamps the
 * update time or the creation time.
 */
package net.garsatix.days.model;

import android.content.ContentValues;
import android.os.Bundle;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import net.garsatix.days.provider.DayColumns;
import net.garsatix.days.ui.Skin;

public class DayFormModel {
    private static final String KEY_STYLE_ID = "style_id";
    private static final String KEY_DATE_MILLIS = "date_millis";
    private static final String KEY_ID = "id";

    private String memo;
    private int styleId;
    private Calendar date;
    private long id;
    private boolean notification;
    private boolean startOne;

    public DayFormModel(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            long id = savedInstanceState.getLong(KEY_ID);
            long dateMillis = savedInstanceState.getLong(KEY_DATE_MILLIS);
            int styleId = savedInstanceState.getInt(KEY_STYLE_ID);

            Calendar date = Calendar.getInstance();
            date.setTimeInMillis(dateMillis);

            setId(id);
            setDate(date);
            setStyleId(styleId);

        } else {
            int styleId = Skin.randomIndex();
            setDate(Calendar.getInstance());
            setStyleId(styleId);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putLong(KEY_DATE_MILLIS, date.getTimeInMillis());
        outState.putLong(KEY_ID, id);
        outState.putInt(KEY_STYLE_ID, styleId);
    }

    public void setDate(Calendar date) {
        this.date = date;
    }

    /**
     * Returns a copy built from the stored time, so changing the result leaves the form's date
     * alone; setDate, however, keeps the caller's own Calendar.
     */
    public Calendar getDate() {
        Calendar clone = Calendar.getInstance();
        clone.setTime(this.date.getTime());
        return clone;
    }

    /**
     * Concatenates the year, month and day digits into one integer, so numeric order matches date
     * order and values can be compared directly.
     */
    private int getDateNum(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        return Integer.parseInt(format.format(date));
    }

    public int getDateNum() {
        return getDateNum(getDate().getTime());
    }

    /**
     * True when the stored day is today or earlier; comparing date numbers ignores the time of
     * day.
     */
    public boolean isDateAnniversary() {
        return getDateNum() <= getDateNum(Calendar.getInstance().getTime());
    }

    public String getDateText() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return format.format(getDate().getTime());
    }

    public void setStyleId(int styleId) {
        this.styleId = styleId;
    }

    public int getStyleId() {
        return this.styleId;
    }

    public String getMemo() {
        return memo;
    }

    /**
     * Joins memo lines with spaces, and throws NullPointerException if no memo has been set.
     */
    public String getMemoInline() {
        return memo.replace("\n", " ");
    }

    public void setMemo(String memo) {
        this.memo = memo != null ? memo.trim(): memo;
    }

    /**
     * Returns null when the memo has at least one non-space character, otherwise MEMO_REQUIRED.
     */
    public Invalidate validates() {
        return (memo != null && (memo.trim().length() >= 1)) ? null : Invalidate.MEMO_REQUIRED;
    }

    public boolean hasId() {
        // An id of 0, the default for a new form, means the row has not been stored yet.
        return id > 0;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * monthOfYear is zero-based as Calendar expects, and the time of day stays at the current
     * time.
     */
    public void setDate(int year, int monthOfYear, int dayOfMonth) {
        Calendar c = Calendar.getInstance();
        c.set(year, monthOfYear, dayOfMonth);
        this.setDate(c);
    }

    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put(DayColumns.DAY_MEMO, memo);
        values.put(DayColumns.DAY_STYLE_ID, styleId);
        values.put(DayColumns.DAY_DATE, getDateNum());
        values.put(DayColumns.DAY_NOTIFITION, notification);
        values.put(DayColumns.DAY_START_ONE, startOne);

        // Existing rows get an update time and new rows a creation time, both in epoch
        // milliseconds.
        if (hasId()) {
            values.put(DayColumns.DAY_UPDATED_AT, Calendar.getInstance().getTimeInMillis());
        } else {
            values.put(DayColumns.DAY_CREATED_AT, Calendar.getInstance().getTimeInMillis());
        }

        return values;
    }

    public boolean isStartOneEnabled() {
        return startOne;
    }

    public void setStartOneEnabled(boolean startOne) {
        this.startOne = startOne;
    }

    public boolean isNotificationEnabled() {
        return notification;
    }

    public void setNotificationEnabled(boolean notification) {
        this.notification = notification;
    }

    public enum Invalidate {
        MEMO_REQUIRED
    }
}
