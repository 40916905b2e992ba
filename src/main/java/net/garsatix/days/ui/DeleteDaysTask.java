/*
 * Background task that soft-deletes day rows through the content provider by setting their deleted
 * flag and update time. Back on the UI thread, it shows a toast if the update failed. Otherwise it
 * tells the backup manager and removes each day from its app widgets.
 */
package net.garsatix.days.ui;

import android.app.backup.BackupManager;
import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.Calendar;

import net.garsatix.days.R;
import net.garsatix.days.appwidget.ExampleAppWidgetProvider;
import net.garsatix.days.provider.DayColumns;

class DeleteDaysTask extends AsyncTask<Long, Void, Integer> {
    private Context context;
    private Long[] ids;

    public DeleteDaysTask(Context context) {
        this.context = context;
    }

    protected Integer doDelete(Long... ids) {
        // Kept for onDeleteResult, which runs later on the UI thread and clears widgets for the
        // same ids.
        this.ids = ids;
        // Builds one OR clause from the ids; for example, ids 3 and 7 give "_id = 3 OR _id = 7".
        String selection = "_id = " + TextUtils.join(" OR _id = ", ids);
        ContentValues values = new ContentValues();
        values.put("day_deleted", true);
        values.put("day_updated_at", Calendar.getInstance().getTimeInMillis());
        return context.getContentResolver().update(DayColumns.DAYS_URI, values, selection, null);
    }

    protected void onDeleteResult(Integer result) {
        super.onPostExecute(result);

        // A count below one means no row was updated, which is treated as a failure.
        if (result == null || result < 1) {
            Toast.makeText(context, R.string.failed_to_request, Toast.LENGTH_SHORT).show();
            return;
        }

        new BackupManager(context).dataChanged();

        for (long id : ids)
            ExampleAppWidgetProvider.deleteByDayId(context, id);
    }

    @Override
    protected Integer doInBackground(Long... params) {
        return doDelete(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        onDeleteResult(result);
    }
}
