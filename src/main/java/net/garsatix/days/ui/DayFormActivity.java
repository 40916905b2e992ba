/*
 * Edits one day entry or creates a new one. onCreate builds the form view and a DayFormModel
 * restored from saved state. When the launching intent carries an "id" extra, it loads that row
 * through a CursorLoader whose result fills both the model and the view. The date changes through
 * onDateSet and the style through a result with request code 1, while the memo and both toggles
 * are copied from the view into the model only at save time. Saving and deleting start background
 * tasks and finish the activity without waiting for them.
 */
package net.garsatix.days.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewConfiguration;
import android.widget.DatePicker;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.util.Calendar;

import net.garsatix.days.R;
import net.garsatix.days.model.DayFormModel;
import net.garsatix.days.model.DayFormModel.Invalidate;
import net.garsatix.days.provider.DayColumns;
import net.garsatix.days.util.AnalyticsTracker;
import net.garsatix.days.util.DeviceUtils;

public class DayFormActivity extends BaseTrackingActivity implements DatePickerDialog.OnDateSetListener, LoaderManager.LoaderCallbacks {
	DayFormView dayFormView;
	DayFormModel model;

	/**
	 * Uses reflection to set ViewConfiguration's private sHasPermanentMenuKey flag to false on
	 * this context's configuration. Any exception, such as the field not existing, is swallowed
	 * and leaves menu behaviour as it was.
	 */
	private void disableHardwareMenuKey() {
		try {
			ViewConfiguration config = ViewConfiguration.get(this);
			Field menuKeyField = ViewConfiguration.class
					.getDeclaredField("sHasPermanentMenuKey");
			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Opens the form in edit mode for the given row id. It is started with startActivity, so no
	 * result reaches the caller.
	 */
	public static void startEditDay(Context context, long id) {
		Intent intent = new Intent(context, DayFormActivity.class);
		intent.putExtra("id", id);
		context.startActivity(intent);
	}

	private void showAddDayDialog() {
		// The picker view is seeded with the model's current date. The OK listener gets both this
		// activity and the picker view, and Cancel only dismisses the dialog.
		DatePickerView datePickerView = new DatePickerView(getLayoutInflater(), model.getDate());
		AlertDialog dialog = new AlertDialog.Builder(this)
			.setTitle(R.string.action_add_day)
			.setView(datePickerView.getView())
			.setPositiveButton(R.string.ok, new DatePickerClickListener(this, datePickerView))
			.setNegativeButton(R.string.cancel, null)
			.create();
		dialog.show();
	}

	private void deleteDay() {
		// The delete task is started and the activity finishes at once, without setting a result.
		new DeleteDaysTask(this).execute(model.getId());
		finish();
	}

	private void saveDay() {
		// View fields are copied into the model before validation so that validates() sees the
		// current input.
		model.setMemo(dayFormView.getMemo());
		model.setNotificationEnabled(dayFormView.isNotification());
		model.setStartOneEnabled(dayFormView.isStartOne());
		Invalidate invalid = model.validates();
		// Only MEMO_REQUIRED blocks the save; any other result, null included, goes on to save.
		if (invalid != null && invalid == Invalidate.MEMO_REQUIRED) {
			Toast.makeText(this, R.string.memo_input_required, Toast.LENGTH_SHORT).show();
			dayFormView.shakeMemo();
		} else {
			// Analytics is sent only for new days. The second event records whether the start-one
			// toggle matches the anniversary flag that onDateSet pre-sets for new days; for
			// example, an anniversary date with the toggle on gives "true".
			if (!model.hasId()) {
				boolean isAnniversary = model.isDateAnniversary();
				AnalyticsTracker.trackEvent("using", "create_day_type", isAnniversary ? "anniversary" : "d-day");
				AnalyticsTracker.trackEvent("using", "auto_start_one_check", (isAnniversary == dayFormView.isStartOne()) + "");
			}

			new SaveDayTask(this, model).execute();

			// RESULT_OK lets MainActivity, which starts this form with request code 1, scroll its
			// list to the top.
			setResult(RESULT_OK);
			finish();
		}
	}

	public void onDayCursorLoaded(Loader<Cursor> loader, Cursor cursor) {
		// On a fresh cursor, moveToNext moves to the first row, so an empty result shows a toast
		// and closes the form.
		if (!cursor.moveToNext()) {
			Toast.makeText(this, R.string.failed_to_load, Toast.LENGTH_SHORT).show();
			finish();
		} else {
			long id = DayCursors.getId(cursor);
			// The memo goes only to the view; saveDay copies it back into the model.
			String memo = DayCursors.getMemo(cursor);
			int styleId = DayCursors.getStyleId(cursor);
			boolean isNotificationEnabled = DayCursors.isNotificationEnabled(cursor);
			boolean isStartOneEnabled = DayCursors.isStartOneEnabled(cursor);

			Calendar cal;
			// A date that fails to parse is treated like a missing row.
			try {
				cal = DayCursors.getCalendar(cursor);
			} catch (ParseException e) {
				e.printStackTrace();
				Toast.makeText(this, R.string.failed_to_load, Toast.LENGTH_SHORT).show();
				finish();
				return;
			}

			model.setId(id);
			model.setDate(cal);
			model.setStyleId(styleId);
			model.setNotificationEnabled(isNotificationEnabled);
			model.setStartOneEnabled(isStartOneEnabled);

			dayFormView.setMemo(memo);
			dayFormView.setDate(model.getDate());
			dayFormView.setNotification(model.isNotificationEnabled());
			dayFormView.setStartOne(model.isStartOneEnabled());
			dayFormView.selectStyle(model.getStyleId());

			// Rebuilds the menu so that the delete action, shown only when the model has an id,
			// appears after the load.
			supportInvalidateOptionsMenu();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		//스타일 지정
		if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
			// The long extra is narrowed to int; when the extra is absent, -1 passes through
			// unchanged.
			int styleId = (int) SelectStyleActivity.getSelectedStyleId(data);
			model.setStyleId(styleId);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.dayFormView = new DayFormView(this, new DayFormListenerImpl(this));
		setContentView(dayFormView.getRootView());

		// Restores the model's fields from savedInstanceState when it is present.
		model = new DayFormModel(savedInstanceState);

		dayFormView.setDate(model.getDate());

		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey("id")) {
			setTitle(R.string.title_activity_day_form_edit);

			dayFormView.clearMemoFocus();

			// Loads on a fresh start, or when the restored state lacks an id. Loader id 0 is used,
			// and the intent extras carry the day id to onCreateLoader.
			if (savedInstanceState == null || !model.hasId()) {
				getSupportLoaderManager().initLoader(0, bundle, this);
			} else {
				//저장된 상태에서 복원된 경우 다시 로드하지 않음.
				dayFormView.selectStyle(model.getStyleId());
			}
		} else {
			// For a new day, the memo takes focus only when no id was restored.
			dayFormView.selectStyle(model.getStyleId());
			if (!model.hasId())
				dayFormView.focusMemo();
		}

		disableHardwareMenuKey();
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
		// Rejects a bundle without "id" and any negative id; id 0 is accepted.
		if (bundle == null || !bundle.containsKey("id")) {
			throw new IllegalArgumentException("no day id");
		}

		long dayId = bundle.getLong("id");
		if (dayId < 0) {
			throw new IllegalArgumentException("invaild day id: " + dayId);
		}

		// Queries the single row at the id's URI, using the projection that DayCursors reads back.
		return new CursorLoader(getApplication(),
				DayColumns.buildUriForId(dayId),
				DayCursors.getProjection(), null, null, null);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.day_form, menu);

		MenuItem deleteAction = menu.findItem(R.id.action_delete);
		// Delete applies only to a stored day. It becomes visible after loading, because
		// onDayCursorLoaded invalidates the menu.
		deleteAction.setVisible(model.hasId());

		if (!DeviceUtils.isAddDayAllowed()) {
			menu.findItem(R.id.action_add_day).setVisible(false);
		}
		return true;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		model.setDate(year, month, day);
		dayFormView.setDate(model.getDate());
		// For new days only, start-one follows whether the picked date counts as an anniversary;
		// edited days keep their stored setting.
		if (!model.hasId()) {
			dayFormView.setStartOne(model.isDateAnniversary());
		}

		track(Category.ui_action.toString(), EventType.date_set.toString(), Label.input_day.toString(), (long) model.getDateNum());
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		// With the raw LoaderCallbacks type, data arrives as an Object and is cast to the Cursor
		// that the CursorLoader returns.
		onDayCursorLoaded(loader, (Cursor) data);
	}

	@Override
	public void onLoaderReset(Loader loader) {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;

		switch (item.getItemId()) {
			case R.id.action_add_day:
				showAddDayDialog();
				break;
			case R.id.action_submit:
				saveDay();
				break;
			case R.id.action_delete:
				deleteDay();
				break;
			default:
				handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The model's state is added after the superclass state so that onCreate can rebuild the
		// model on recreation.
		model.onSaveInstanceState(outState);
	}
}
