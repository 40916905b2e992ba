/*
 * Makes day sequences unique. The IntentService or any direct caller runs reorderSequences, which
 * reads rows sorted by sequence and then by creation time. It finds the first repeated sequence
 * value and gives consecutive sequences to the repeat and to each row after it. The updates go to
 * the provider as one batch, and each one also stamps the current time as the update time.
 */
package net.garsatix.days.service;

import android.app.IntentService;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Calendar;

import net.garsatix.days.DebugLog;
import net.garsatix.days.provider.DayColumns;

public class DaysSequenceReorderService extends IntentService {

	public DaysSequenceReorderService() {
		super("DaysSequenceReorderService");
	}

	public static void reorderSequences(Context context){
		DebugLog.logWarning("start");

		int prevSequence = Integer.MIN_VALUE;
		Cursor cursor = null;

		try {
			cursor = context.getContentResolver().query(
					DayColumns.DAYS_URI,
					new String[] {"_id", "day_sequence"},
					"day_sequence", null,
					"day_sequence ASC, day_created_at ASC"
			);
			if(cursor == null){
				return;
			}

			while(cursor.moveToNext()){
				int sequence = cursor.getInt(1);
				
				// Stepping back to the earlier duplicate makes the next loop's moveToNext land on
				// the repeat again, so it gets renumbered instead of skipped. For example, rows
				// 1,2,2,3 become 1,2,3,4.
				if(prevSequence == sequence){
					cursor.moveToPrevious();
					break;
				}
				
				prevSequence = sequence;
			}
			
			// After a break the cursor sits on a valid row, so it is past the end only when the
			// scan found no repeat.
			if(cursor.isAfterLast()){
				DebugLog.logVerbose("no duplicated sequences");
				return;
			}else{
				DebugLog.logFormat("duplicated sequence start position: %d", prevSequence);
			}
			
			ArrayList<ContentProviderOperation> operations = new ArrayList<>();
			long now = Calendar.getInstance().getTimeInMillis();
			// Numbering resumes just above the repeated value, so the earlier duplicate keeps its
			// sequence.
			int sequence = prevSequence + 1;
			
			while(cursor.moveToNext()){
				ContentProviderOperation.Builder op = ContentProviderOperation.newUpdate(
						DayColumns.buildUriForId(cursor.getLong(0)));
				op.withValue("day_sequence", sequence);
				op.withValue("day_updated_at", now);
				operations.add(op.build());

				sequence++;
			}
			
			try {
				context.getContentResolver().applyBatch("net.garsatix.days", operations);
			} catch (RemoteException e) {
				DebugLog.logException(e);
			} catch (OperationApplicationException e) {
				DebugLog.logException(e);
			}
		} finally {
			if(cursor != null){
				cursor.close();
			}
		}

		
		DebugLog.logWarning("end");
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		reorderSequences(getApplicationContext());
	}

}
