package net.garsatix.days;

import android.accounts.Account;
import android.annotation.TargetApi;
import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.app.backup.FileBackupHelper;
import android.app.backup.SharedPreferencesBackupHelper;
import android.content.ContentResolver;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import net.garsatix.days.util.AccountHelper;

/**
 * Backs up the two preference files and the days.db database through platform helpers. Restore
 * routes data to a helper by its key, so "myprefs" and "myfiles" must stay the same or existing
 * backups will no longer be restored.
 */
public class TheBackupAgent extends BackupAgentHelper {
	// Simply allocate a helper and install it
	@Override
	public void onCreate() {
		Log.i("LOG", "TheBackupAgent.onCreate: "+getDatabasePath("days.db").getAbsolutePath());
		SharedPreferencesBackupHelper helper = new SharedPreferencesBackupHelper(this, "ExampleAppWidgetProvider",
				"net.garsatix.days_preferences");
		addHelper("myprefs", helper);
		
		FileBackupHelper fileHelper = new FileBackupHelper(this, getDatabasePath("days.db").getAbsolutePath());
		addHelper("myfiles", fileHelper);
	}

	@Override
	public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data,
			ParcelFileDescriptor newState) throws IOException {
		Log.i("LOG", "TheBackupAgent.onBackup");
		// Hold the lock while the FileBackupHelper performs backup
		synchronized (lock) {
			super.onBackup(oldState, data, newState);
		}
	}

	@Override
	public void onRestore(BackupDataInput data, int appVersionCode,
			ParcelFileDescriptor newState) throws IOException {
		Log.i("LOG", "TheBackupAgent.onRestore");
		// Hold the lock while the FileBackupHelper restores the file
		synchronized (lock) {
			super.onRestore(data, appVersionCode, newState);
		}
		// Runs only after the restore has finished and the lock is released. It does nothing when
		// AccountHelper finds no account.
		enableSync();
	}

	@Override
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void onRestoreFile(ParcelFileDescriptor data, long size,
			File destination, int type, long mode, long mtime)
			throws IOException {
		Log.i("LOG", "TheBackupAgent.onRestoreFile");
		// Takes the same static lock as onBackup and onRestore, so the files are never read and
		// written at the same time.
		synchronized (lock) {
			super.onRestoreFile(data, size, destination, type, mode, mtime);
		}
	}

	private void enableSync() {
		Account account = AccountHelper.getAccount(this);
		if (account != null) {
			// 동기화 대상 설정
			ContentResolver.setIsSyncable(account, "net.garsatix.days", 1);
			// 자동 동기화 시작
			ContentResolver.setSyncAutomatically(account, "net.garsatix.days", true);
		}
	}
	
	// We'll use this lock object to ensure that only one thread
	// uses the FileBackupHelper at a time
	private static final Object lock = new Object();
}
