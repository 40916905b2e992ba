/*
 * Schedules, and then receives, two daily inexact repeating alarms, both aimed at this receiver.
 * ACTION_REMIND walks the undeleted rows that have notification on and hands each one to
 * ReminderNotifier. ACTION_UPDATE_WIDGETS rebroadcasts a widget update, carrying all current
 * widget ids, to ExampleAppWidgetProvider. scheduleAll sets both alarms at once, while cancelAlarm
 * drops only the widget alarm.
 */
package net.garsatix.days.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import java.text.ParseException;
import java.util.Calendar;

import net.garsatix.days.DebugLog;
import net.garsatix.days.appwidget.ExampleAppWidgetProvider;
import net.garsatix.days.provider.DayColumns;
import net.garsatix.days.ui.DayCursors;

/**
 * Two daily alarms: the reminders, set whenever the app starts, and the widget redraw, kept only
 * while widgets exist. Each has its own action, so cancelling one leaves the other set.
 */
public class AlarmReceiver extends BroadcastReceiver {
	static final String ACTION_REMIND = "net.garsatix.days.ACTION_REMIND";
	static final String ACTION_UPDATE_WIDGETS = "net.garsatix.days.ACTION_UPDATE_WIDGETS";

	private static PendingIntent createPendingIntent(Context context, String action) {
		Intent intent = new Intent(context, AlarmReceiver.class).setAction(action);
		// The same action and request code 0 produce an equal PendingIntent every time. So setting
		// an alarm again replaces the earlier one instead of adding a second, and cancel finds the
		// one that was set.
		return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * Repeats every day from the next hour:minute to come, e.g. at 10:00 a 9:00 alarm first
	 * fires tomorrow at 9:00.
	 */
	private static void setDailyAlarm(Context context, String action, int hour, int minute) {
		Calendar next = Calendar.getInstance();
		next.set(Calendar.HOUR_OF_DAY, hour);
		next.set(Calendar.MINUTE, minute);
		next.set(Calendar.SECOND, 0);
		next.set(Calendar.MILLISECOND, 0);
		// Because the test is not-after, a time equal to now also moves to tomorrow.
		if (!next.after(Calendar.getInstance())) {
			next.add(Calendar.DATE, 1);
		}
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP follows the wall clock and wakes the device. Being inexact, the system may
		// shift each delivery to batch it with other alarms.
		am.setInexactRepeating(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
				createPendingIntent(context, action));
	}

	public static void setupAlarm(Context context) {
		setDailyAlarm(context, ACTION_REMIND, 9, 0);
	}

	public static void scheduleAlarm(Context context) {
		// Set for 00:01, shortly after midnight, so widget counts are redrawn soon after the date
		// changes.
		setDailyAlarm(context, ACTION_UPDATE_WIDGETS, 0, 1);
	}

	public static void cancelAlarm(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(createPendingIntent(context, ACTION_UPDATE_WIDGETS));
	}

	private static int[] getAppWidgetIds(Context context) {
		return AppWidgetManager.getInstance(context).getAppWidgetIds(
				new ComponentName(context, ExampleAppWidgetProvider.class));
	}

	/**
	 * Sets both alarms again, the widget one only while widgets exist.
	 */
	public static void scheduleAll(Context context) {
		setupAlarm(context);
		if (getAppWidgetIds(context).length > 0) {
			scheduleAlarm(context);
		}
	}

	private static void notifyDays(Context context) {
		ReminderNotifier notifier = new ReminderNotifier(context);
		// The selection is a fixed string with no arguments. The query may return null, which ends
		// the run without any notification.
		Cursor cursor = context.getContentResolver().query(DayColumns.DAYS_URI, DayCursors.getProjection(),
				"NOT day_deleted AND day_notifition", null, null);
		if (cursor == null) {
			return;
		}
		try {
			while (cursor.moveToNext()) {
				// A row whose date fails to parse is logged and skipped, so one bad row doesn't
				// stop the reminders for the rows after it.
				try {
					notifier.notifyIfDue(cursor);
				} catch (ParseException e) {
					DebugLog.logException(e);
				}
			}
		} finally {
			// In finally, so the cursor is closed even when a runtime exception escapes the loop.
			cursor.close();
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ACTION_REMIND.equals(intent.getAction())) {
			notifyDays(context);
		} else if (ACTION_UPDATE_WIDGETS.equals(intent.getAction())) {
			// An explicit intent to the provider with the standard update action and the ids
			// array, the same shape the system uses for its own widget updates.
			Intent update = new Intent(context, ExampleAppWidgetProvider.class)
					.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
					.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, getAppWidgetIds(context));
			context.sendBroadcast(update);
		}
	}
}
