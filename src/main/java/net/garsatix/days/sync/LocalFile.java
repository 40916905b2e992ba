/*
 * Snapshot of one day row read from a cursor queried with the adapter's DAY_COLUMNS projection.
 * Positions 0 to 3 give the row URI, update time, Drive file ID and deleted flag, and
 * dayFileFromCursor reads the rest.
 */
package net.garsatix.days.sync;

import android.database.Cursor;
import android.net.Uri;

import net.garsatix.days.model.DayFile;
import net.garsatix.days.provider.DayColumns;

class LocalFile {
    private String driveId;
    private Uri uri;
    private long modifiedAt;
    private DayFile dayFile;
    private boolean deleted;

    public LocalFile(Cursor localCursor) {
        driveId = localCursor.getString(2);
        uri = DayColumns.buildUriForId(localCursor.getLong(0));
        modifiedAt = localCursor.getLong(1);
        // Any non-zero value counts as deleted.
        deleted = localCursor.getShort(3) != 0;

        dayFile = DriveSyncAdapter.dayFileFromCursor(localCursor);
    }

    public String getDriveId() {
        return driveId;
    }

    public Uri getUri() {
        return uri;
    }

    public long getModifiedAt() {
        return modifiedAt;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public DayFile getDayFile() {
        return dayFile;
    }
}
