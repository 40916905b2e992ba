/*
 * Callable that hands one unlinked local row to uploadLocalFile; its null result only signals
 * completion to the Future that insertNewLocalFiles waits on.
 */
package net.garsatix.days.sync;

import android.os.RemoteException;

import java.io.IOException;
import java.util.concurrent.Callable;

class InsertLocalFileTask implements Callable<Object> {
    final DriveSyncAdapter adapter;
    final LocalFile localFile;

    InsertLocalFileTask(DriveSyncAdapter adapter, LocalFile localFile) {
        this.adapter = adapter;
        this.localFile = localFile;
    }

    @Override
    public Object call() throws RemoteException, IOException {
        adapter.uploadLocalFile(localFile);
        return null;
    }
}
