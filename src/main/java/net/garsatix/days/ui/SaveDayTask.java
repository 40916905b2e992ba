/*
 * Writes the form model to the days content provider off the main thread and reports the outcome
 * on the main thread. A model with an id updates that row's URI, and one without inserts a new
 * row. The resulting URI, or null, goes to onSaved. On null it shows a toast; otherwise it
 * refreshes the notification and tells BackupManager the data changed.
 */
package net.garsatix.days.ui;

import android.app.Activity;
import android.app.backup.BackupManager;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import net.garsatix.days.R;
import net.garsatix.days.appwidget.ExampleAppWidgetProvider;
import net.garsatix.days.model.DayFormModel;
import net.garsatix.days.provider.DayColumns;
import net.garsatix.days.util.AnalyticsTracker;

class SaveDayTask extends AsyncTask<Void, Void, Uri> {

    private Context context;
    private DayFormModel model;

    public SaveDayTask(Activity activity, DayFormModel model) {
        // Holds the application context rather than the activity.
        this.context = activity.getApplicationContext();
        this.model = model;
    }

    private Context getContext() {
        return context;
    }

    @Override
    protected Uri doInBackground(Void... params) {
        return saveDay(params);
    }

    @Override
    protected void onPostExecute(Uri uri) {
        onSaved(uri);
    }

    protected Uri saveDay(Void[] params) {
        Uri result = null;
        ContentValues values = model.getContentValues();

        if (model.hasId()) {
            Uri itemUri = DayColumns.buildUriForId(model.getId());
            int count = getContext().getContentResolver().update(itemUri, values, null, null);
            // An update counts as saved only when at least one row changed. Only then is the
            // widget for that day updated.
            if (count > 0) {
                result = itemUri;
                ExampleAppWidgetProvider.updateByDayId(getContext(), model.getId());
            }
        } else {
            // Tracked for new days only, before the insert, whatever the insert returns.
            AnalyticsTracker.trackEventWithValue("new_days", model.getDateText(), model.getMemoInline(), 1L);
            result = getContext().getContentResolver().insert(DayColumns.DAYS_URI, values);
        }

        return result;
    }

    protected void onSaved(Uri result) {
        super.onPostExecute(result);

        // null means the update changed no rows or the insert returned no URI.
        if (result == null) {
            Toast.makeText(getContext(), R.string.failed_to_request, Toast.LENGTH_SHORT).show();
            return;
        }

        NotificationHelper.refreshNotification(context);

        // Notify update.
        BackupManager backupManager = new BackupManager(context);
        backupManager.dataChanged();
    }

}
