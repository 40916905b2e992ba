/*
 * Exposes one process-wide DaysSyncAdapter to the sync framework. onCreate builds it once under a
 * static lock, and onBind returns its binder, which relies on onCreate having run first.
 */
package net.garsatix.days.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class SyncService extends Service {

	private static final Object lock = new Object();
	private static DaysSyncAdapter syncAdapter = null;

	@Override
	public IBinder onBind(Intent intent) {
		return syncAdapter.getSyncAdapterBinder();
	}

	@Override
	public void onCreate() {
		synchronized (SyncService.lock) {
			if (syncAdapter == null) {
				syncAdapter = new DaysSyncAdapter(getApplicationContext(), false);
			}
		}
	}

}
