/*
 * Callable that runs processLocalFile for one linked row against the shared change map, from which
 * it may remove entries. syncLocalFiles waits on every such task before inserting the entries
 * still left.
 */
package net.garsatix.days.sync;

import android.os.RemoteException;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Callable;

class LocalFileSyncTask implements Callable<Object> {
    final DriveSyncAdapter adapter;
    final Map driveFiles;
    final LocalFile localFile;

    LocalFileSyncTask(DriveSyncAdapter adapter, Map driveFiles, LocalFile localFile) {
        this.adapter = adapter;
        this.driveFiles = driveFiles;
        this.localFile = localFile;
    }

    @Override
    public Object call() throws RemoteException, IOException {
        adapter.processLocalFile(driveFiles, localFile);
        return null;
    }
}
