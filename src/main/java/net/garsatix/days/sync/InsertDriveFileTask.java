/*
 * Callable run on the adapter's shared pool: it downloads one new Drive file and turns it into a
 * provider insert operation, and insertNewDriveFiles gathers these results into one batch.
 */
package net.garsatix.days.sync;

import android.content.ContentProviderOperation;

import com.google.api.services.drive.model.File;

import java.io.IOException;
import java.util.concurrent.Callable;

import net.garsatix.days.provider.DayColumns;

class InsertDriveFileTask implements Callable {
    final DriveSyncAdapter adapter;
    final File driveFile;

    InsertDriveFileTask(DriveSyncAdapter adapter, File driveFile) {
        this.adapter = adapter;
        this.driveFile = driveFile;
    }

    public ContentProviderOperation buildOperation() throws IOException {
        return adapter.buildInsertOperation(DayColumns.DAYS_URI, driveFile);
    }

    @Override
    public Object call() throws IOException {
        return buildOperation();
    }
}
