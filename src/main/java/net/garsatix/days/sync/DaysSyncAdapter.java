/*
 * Runs the framework's sync for the app's authority by handing the work to DriveSyncAdapter. It
 * uses the account from AccountHelper, not the one the framework passes in. When AccountHelper
 * reports no authorized account, the passed account is marked not syncable and automatic sync is
 * turned off for it, so no sync work is attempted.
 */
package net.garsatix.days.sync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;

import net.garsatix.days.DebugLog;
import net.garsatix.days.util.AccountHelper;

public class DaysSyncAdapter extends AbstractThreadedSyncAdapter {

	private Context context;

	public DaysSyncAdapter(Context context, boolean autoInitialize) {
		super(context, autoInitialize);
		this.context = context;
	}

	@Override
	public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
		if(!AccountHelper.hasAuthorizedAccount(context)){
			ContentResolver.setIsSyncable(account, "net.garsatix.days", 0);
			ContentResolver.setSyncAutomatically(account, "net.garsatix.days", false);
			return;
		}
		
		Account linkedAccount= AccountHelper.getAccount(context);
		// A new DriveSyncAdapter is built on each sync, using the provider client this call
		// receives.
		DriveSyncAdapter syncAdapter = new DriveSyncAdapter(context, provider, linkedAccount);

		// Every failure is logged. Network, connect and server errors count as I/O errors in
		// syncResult, so the framework retries later. The specific catches must stay ahead of
		// Exception.
		try {
			syncAdapter.sync();
		} catch (InterruptedIOException e) {
			DebugLog.logInfo("sync interrupted io");
			syncResult.stats.numIoExceptions++;
		} catch(InterruptedException e){
			DebugLog.logInfo("sync interrupted");
		} catch(ConnectException e){
			DebugLog.logInfo("sync connect error");
			syncResult.stats.numIoExceptions++;
		} catch (GoogleJsonResponseException e) {
			DebugLog.logErrorWithCause("sync error: GoogleJsonResponseException", e);
			syncResult.stats.numIoExceptions++;
		} catch (Exception e) {
			DebugLog.logErrorWithCause("sync error", e);
			if (e instanceof IOException) {
				syncResult.stats.numIoExceptions++;
			}
		}
	}
	
}
