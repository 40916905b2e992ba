/*
 * Asks the content provider, off the main thread, to update the moved day by writing the target
 * row's id into day_move_to_id on that day's URI, then shows a toast if no row changed. The raw
 * AsyncTask types force casts between the background and result steps.
 */
package net.garsatix.days.ui;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import net.garsatix.days.R;
import net.garsatix.days.provider.DayColumns;

class MoveDayTask extends AsyncTask {
    private Context context;
    private long dayId;
    private final long targetId;

    public MoveDayTask(Context context, long dayId, long targetId) {
        this.context = context;
        this.dayId = dayId;
        this.targetId = targetId;
    }

    /**
     * Returns the number of rows the update changed; 0 means nothing was updated.
     */
    protected Integer updateMoveTarget(Void... params) {
        final ContentResolver resolver = context.getContentResolver();

        ContentValues values = new ContentValues();
        values.put("day_move_to_id", targetId);
        Uri uri = DayColumns.buildUriForId(dayId);
        int count = resolver.update(uri, values, null, null);
        return Integer.valueOf(count);
    }

    protected void showFailure(Integer result) {
        super.onPostExecute(result);
        // A null or zero count shows the failure toast; 1 or more stays silent.
        if (result == null || result.intValue() < 1) {
            Toast.makeText(context, R.string.failed_to_request, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return updateMoveTarget((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showFailure((Integer) result);
    }
}
