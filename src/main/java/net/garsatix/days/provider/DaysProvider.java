/*
 * Serves the days table through a content provider backed by DaysDatabaseHelper, with
 * SelectionBuilder forming the SQL for each URI. URI_MATCHER maps collection and single-day paths
 * to codes that choose the table filter, and collection queries also gain a computed day_diff_days
 * column. Inserts append a row at the next sequence, updates can move a row within the sequence
 * order while shifting its neighbours, and deleting the bare base URI replaces the whole database.
 * Deletes, inserts and plain updates notify observers, and except for that full reset they request
 * a network sync unless the caller is a sync adapter.
 */
package net.garsatix.days.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.util.ArrayList;
import java.util.Calendar;

import net.garsatix.days.DebugLog;

public class DaysProvider extends ContentProvider {
    private DaysDatabaseHelper dbHelper;

    private static final UriMatcher URI_MATCHER = buildUriMatcher();
    private static final int DAYS = 100;
    private static final int DAYS_ID = 101;
    private static final int NO_NOTIFICATION_DAYS_ID = 102;

    /**
     * Reads one row's day_sequence and throws when the id has no row, which makes the move in
     * update roll back.
     */
    private int getSequence(SQLiteDatabase db, long id) throws Exception {
        Cursor c = null;
        try {
            c = db.rawQuery(String.format("SELECT %s FROM %s WHERE %s = %d",
                    DayColumns.DAY_SEQUENCE, "days", DayColumns._ID, id), null);
            while (c.moveToNext()) {
                return c.getInt(0);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        throw new Exception("no record id: " + id);
    }

    /**
     * The * matches any single path segment, so days/<id> maps to DAYS_ID and days/<id>/no_nofity
     * to NO_NOTIFICATION_DAYS_ID.
     */
    private static UriMatcher buildUriMatcher() {
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI("net.garsatix.days", "days", DAYS);
        matcher.addURI("net.garsatix.days", "days/*", DAYS_ID);
        matcher.addURI("net.garsatix.days", "days/*/no_nofity", NO_NOTIFICATION_DAYS_ID);
        return matcher;
    }

    /**
     * Used by delete and update. The collection maps to the whole table, a single-day URI adds an
     * _id filter bound as an argument, and any other match throws.
     */
    private SelectionBuilder buildQueryForUri(Uri uri) {
        SelectionBuilder qb = new SelectionBuilder();
        switch (URI_MATCHER.match(uri)) {
            case DAYS:
                return qb.table("days");
            case DAYS_ID:
                String id = DayColumns.getIdFromUri(uri);
                return qb.table("days").where(DayColumns._ID + "=?", new String[]{id});
        }
        throw new UnsupportedOperationException("Unknown uri: " + uri);
    }

    /**
     * Used by query. Like buildQueryForUri, but the collection also maps day_diff_days to today's
     * yyyyMMdd number minus day_date, using SQLite's UTC now. A day five days earlier in the same
     * month gives 5, and a future day gives a negative value.
     */
    private SelectionBuilder buildQueryForMatch(Uri uri, int match) {
        SelectionBuilder qb = new SelectionBuilder();
        switch (match) {
            case DAYS:
                return qb.table("days").map(DayColumns.DAY_DIFF_DAYS,
                        "CAST(strftime('%Y%m%d','now') AS INTEGER) - " + DayColumns.DAY_DATE);
            case DAYS_ID:
                String id = DayColumns.getIdFromUri(uri);
                return qb.table("days").where(DayColumns._ID + "=?", new String[]{id});
        }
        throw new UnsupportedOperationException("Unknown uri: " + uri);
    }

    // Drops the database file and opens a fresh one.
    private void reopenDatabase() {
        // Closing first releases the open connection before the file is removed; later operations
        // get their database from the new helper.
        dbHelper.close();
        Context context = getContext();
        DaysDatabaseHelper.deleteDatabase(context);
        dbHelper = new DaysDatabaseHelper(context);
    }

    /**
     * Runs every operation inside one transaction on the shared writable database, and each
     * operation receives the earlier results for back references. An exception skips
     * setTransactionSuccessful, so endTransaction rolls all of them back.
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            final int numOperations = operations.size();
            final ContentProviderResult[] results = new ContentProviderResult[numOperations];
            for (int i = 0; i < numOperations; i++) {
                results[i] = operations.get(i).apply(this, results, i);
            }
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 1;
        if (uri == DaysContract.CONTENT_URI) {
            // Replaces the whole database file and reports 1 regardless of how many rows existed;
            // the notification requests no network sync.
            reopenDatabase();
            getContext().getContentResolver().notifyChange(uri, null, false);
            return count;
        } else {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            count = buildQueryForUri(uri).where(selection, selectionArgs).delete(db);
            // A caller can add notify=0 to the URI to suppress the change notification; any other
            // value, or none, notifies.
            if (!"0".equals(uri.getQueryParameter("notify"))) {
                getContext().getContentResolver().notifyChange(uri, null, !DaysContract.isCallerSyncAdapter(uri));
            }
            return count;
        }
    }

    /**
     * Returns null for URIs outside the two handled patterns.
     */
    @Override
    public String getType(Uri uri) {
        String ret = null;
        switch (URI_MATCHER.match(uri)) {
            case DAYS:
                ret = "vnd.android.cursor.dir/vnd.days.day";
                break;
            case DAYS_ID:
                ret = "vnd.android.cursor.item/vnd.days.day";
                break;
        }
        return ret;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();

        final int match = URI_MATCHER.match(uri);
        // True when the caller is not a sync adapter.
        final boolean syncToNetwork = !DaysContract.isCallerSyncAdapter(uri);

        switch (match) {
            case DAYS: {
                final long rowId;
                // When the caller gives no sequence, the new row goes after the current largest
                // one. The query sorts descending so the first row holds the maximum: a maximum of
                // 7 gives 8, and an empty table gives 1.
                if (!values.containsKey(DayColumns.DAY_SEQUENCE)) {
                    Cursor cursor = query(DayColumns.DAYS_URI, new String[]{DayColumns.DAY_SEQUENCE},
                            null, null, DayColumns.DAY_SEQUENCE + " DESC");
                    int maxSequence = 0;
                    if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
                        maxSequence = cursor.getInt(0);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    maxSequence++;
                    values.put(DayColumns.DAY_SEQUENCE, maxSequence);
                }

                // insertOrThrow raises SQLException on failure instead of returning -1, so a
                // failed insert sends no notification and returns no URI.
                rowId = db.insertOrThrow("days", null, values);
                getContext().getContentResolver().notifyChange(uri, null, syncToNetwork);
                return DayColumns.buildUriForId(rowId);
            }
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    @Override
    public boolean onCreate() {
        Context context = getContext();
        dbHelper = new DaysDatabaseHelper(context);
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        throw new UnsupportedOperationException("Unknown uri: " + uri);
    }


    @SuppressWarnings("ConstantConditions")
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        int match = URI_MATCHER.match(uri);

        Cursor cursor;
        switch (match) {
            case DAYS:
                // Sorting by day_diff_days needs that column in the result, so it is appended to
                // the projection; callers sorting by it must pass a projection, since its length
                // is read here.
                if (sortOrder != null && sortOrder.contains("day_diff_days")) {
                    String[] columns = new String[projection.length + 1];
                    for (int i = 0; i < projection.length; i++) {
                        columns[i] = projection[i];
                    }
                    columns[projection.length] = "day_diff_days";
                    projection = columns;
                }
                cursor = buildQueryForMatch(uri, match).where(selection, selectionArgs).query(db, projection, sortOrder);
                break;
            default:
                cursor = buildQueryForMatch(uri, match).where(selection, selectionArgs).query(db, projection, sortOrder);
                break;
        }

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        switch (URI_MATCHER.match(uri)) {
            case DAYS_ID:
                // A move request: the row named in the URI takes the sequence of row toId, and the
                // rows in between shift one step toward the gap it leaves. Moving 2 to 5 lowers
                // rows 3 to 5 by one and then sets the moved row to 5, while moving 5 to 2 raises
                // rows 2 to 4 and sets it to 2. When the sequences are equal, every row at or
                // above that sequence rises by one before the moved row is set back.
                if (values.containsKey(DayColumns.DAY_MOVE_TO_ID)) {
                    long fromId = Long.parseLong(DayColumns.getIdFromUri(uri));
                    long toId = values.getAsLong(DayColumns.DAY_MOVE_TO_ID);
                    long now = Calendar.getInstance().getTimeInMillis();
                    boolean notify = true;
                    // Both lookups and both updates share one transaction, and endTransaction
                    // commits only if setTransactionSuccessful ran, so a missing id leaves the
                    // order unchanged.
                    db.beginTransaction();
                    try {
                        String sql = "";
                        int fromSequence = getSequence(db, fromId);
                        int toSequence = getSequence(db, toId);
                        if (fromSequence < toSequence) {
                            sql = "UPDATE days SET day_sequence = day_sequence - 1 ,day_updated_at = " + now
                                    + " WHERE day_sequence > " + fromSequence + " AND day_sequence <= " + toSequence;
                            notify = false;
                        } else if (fromSequence > toSequence) {
                            sql = "UPDATE days SET day_sequence = day_sequence + 1 ,day_updated_at = " + now
                                    + " WHERE day_sequence >= " + toSequence + " AND day_sequence < " + fromSequence;
                            notify = false;
                        } else {
                            sql = "UPDATE days SET day_sequence = day_sequence + 1 ,day_updated_at = " + now
                                + " WHERE day_sequence >= " + toSequence;
                        }
                        DebugLog.logVerbose(sql);
                        db.execSQL(sql);
                        db.execSQL(String.format("UPDATE %s SET %s = %d WHERE %s = %d",
                                "days", DayColumns.DAY_SEQUENCE, toSequence, DayColumns._ID, fromId));
                        db.setTransactionSuccessful();
                        count = 1;
                    } catch (Exception e) {
                        // A failure is logged and the move rolled back, so 0 rows are reported;
                        // a notification is still sent.
                        DebugLog.logException(e);
                        notify = true;
                    }
                    db.endTransaction();
                    if (notify) {
                        getContext().getContentResolver().notifyChange(uri, null, !DaysContract.isCallerSyncAdapter(uri));
                    }
                    getContext().getContentResolver().notifyChange(uri, null, !DaysContract.isCallerSyncAdapter(uri));
                    return count;
                }
                // The caller supplies the row's old and new sequence directly. The neighbours
                // shift as in the move above, DAY_PRE_SEQUENCE is removed so only the remaining
                // values are written, and then the row itself is updated. This path uses no
                // transaction and sends no notification.
                if (values.containsKey(DayColumns.DAY_SEQUENCE) && values.containsKey(DayColumns.DAY_PRE_SEQUENCE)) {
                    int preSequence = values.getAsInteger(DayColumns.DAY_PRE_SEQUENCE);
                    int sequence = values.getAsInteger(DayColumns.DAY_SEQUENCE);
                    long now = Calendar.getInstance().getTimeInMillis();
                    values.remove(DayColumns.DAY_PRE_SEQUENCE);
                    values.put(DayColumns.DAY_UPDATED_AT, now);

                    String sql = null;
                    if (preSequence < sequence) {
                        sql = "UPDATE days SET day_sequence = day_sequence - 1 ,day_updated_at = " + now
                                + " WHERE day_sequence > " + preSequence + " AND day_sequence <= " + sequence;
                    } else if (preSequence > sequence) {
                        sql = "UPDATE days SET day_sequence = day_sequence + 1 ,day_updated_at = " + now
                                + " WHERE day_sequence >= " + sequence + " AND day_sequence < " + preSequence;
                    }

                    // Equal sequences need no shift, so sql stays null.
                    if (sql != null) {
                        DebugLog.logVerbose(sql);
                        db.execSQL(sql);
                    }

                    count = buildQueryForUri(uri).where(selection, selectionArgs).update(db, values);
                    return count;
                }
            // A DAYS_ID call without either key falls through to this plain update, as does a
            // collection URI, which updates every row the selection matches.
            default:
                count = buildQueryForUri(uri).where(selection, selectionArgs).update(db, values);
                getContext().getContentResolver().notifyChange(uri, null, !DaysContract.isCallerSyncAdapter(uri));
                return count;
        }
    }
}
