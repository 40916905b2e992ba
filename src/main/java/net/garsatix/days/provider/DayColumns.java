/*
 * Names the columns of the days table and builds its content URIs: DAYS_URI is the provider base
 * plus a days path, and single rows append their id to it.
 */
package net.garsatix.days.provider;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.Locale;

public class DayColumns implements BaseColumns {
    public static final String DAY_CREATED_AT = "day_created_at";
    public static final String DAY_UPDATED_AT = "day_updated_at";
    public static final String DAY_DATE = "day_date";
    public static final String DAY_MEMO = "day_memo";
    public static final String DAY_DIFF_DAYS = "day_diff_days";
    public static final String DAY_STYLE_ID = "day_style_id";
    public static final String DAY_SEQUENCE = "day_sequence";
    public static final String DAY_MOVE_TO_ID = "day_move_to_id";
    public static final String DAY_PRE_SEQUENCE = "day_pre_sequence";
    public static final String DAY_START_ONE = "day_start_one";
    public static final String DAY_NOTIFITION = "day_notifition";

    public static final Uri DAYS_URI = DaysContract.CONTENT_URI.buildUpon().appendPath("days").build();
    /**
     * Puts upcoming days first. ABS(d)/d is 1 for positive d and -1 for negative d, so d = -3
     * gives 3 - 1073741823 and sorts before d = 5, which gives 5 + 1073741823; nearer days lead
     * within each group. In SQLite, d = 0 divides by zero and yields NULL, and NULLs sort first in
     * ascending order.
     */
    public static final String DAY_ORDER =
            String.format(Locale.US, "ABS(%s) + ABS(%s) / %s * %d ASC",
                    DAY_DIFF_DAYS, DAY_DIFF_DAYS, DAY_DIFF_DAYS, Integer.MAX_VALUE / 2);

    public static Uri buildUriForId(long rowid) {
        return DAYS_URI.buildUpon().appendPath("" + rowid).build();
    }

    /**
     * Returns the second path segment, which is the id in a days/<id> URI.
     */
    public static String getIdFromUri(Uri uri) {
        return uri.getPathSegments().get(1);
    }
}
