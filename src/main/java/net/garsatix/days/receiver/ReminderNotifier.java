/*
 * Turns one day row from a cursor into at most one notification. notifyIfDue reads the row's date
 * and its signed day count through DayCursors. Counts of zero or more go to notifyRemainingDays,
 * and past dates falling on today's month and day go to notifyAnniversary. Both feed
 * showNotification, which posts under the row id. Today's year, month and day are read once in the
 * constructor and shared by every row, so one instance serves one pass over the cursor.
 */
package net.garsatix.days.receiver;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import java.text.ParseException;
import java.util.Calendar;

import net.garsatix.days.R;
import net.garsatix.days.ui.DayCursors;
import net.garsatix.days.ui.MainActivity;
import net.garsatix.days.util.DeviceUtils;

/**
 * For one day row, shows a countdown for today or future dates and an anniversary notice for past
 * dates.
 */
class ReminderNotifier {

	private Context context;
	/**
	 * Fetched once in the constructor and reused for every row that gets notified.
	 */
	private NotificationManager notificationManager;
	/**
	 * Today's date is fixed at construction, so an instance kept past midnight compares against
	 * the previous day.
	 */
	private int year, month, day;

	public ReminderNotifier(Context context) {
		this.context = context;
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Calendar todayCal = Calendar.getInstance();
		year = todayCal.get(Calendar.YEAR);
		// Calendar.MONTH counts from zero, but it is only ever compared with another Calendar's
		// MONTH, so the two always match in base.
		month = todayCal.get(Calendar.MONTH);
		day = todayCal.get(Calendar.DAY_OF_MONTH);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private Notification buildNotification (NotificationCompat.Builder builder) {
		// build() exists only from Jelly Bean; older devices use getNotification().
		if (DeviceUtils.hasJellyBean()) {
			return builder.build();
		} else {
			// for support legacy devise
			return builder.getNotification();
		}
	}

	/**
	 * nth is whole calendar years since the record's year. 1, 2 and 3 have their own titles; 5
	 * uses the n-years title with "5". An nth below 1 shows nothing.
	 */
	private void notifyAnniversary (int id, String memo, int nth) {
		String title;
		String message;

		if (nth < 1) {
			new IllegalArgumentException("nth argument must > 0, value: " + nth);
		}
		if (nth == 1) {
			title = context.getString(R.string.first_anniversary);
			message = context.getString(R.string.noti_first_year_anniversary, memo);
		} else if (nth > 1) {
			if (nth == 2) {
				title = context.getString(R.string.second_anniversary);
			} else if (nth == 3) {
				title = context.getString(R.string.third_anniversary);
			} else {
				// nth is turned into text before formatting, so the resource receives a string:
				// nth 10 gives "10".
				title = context.getString(R.string.n_years_anniversary, (nth + ""));
			}
			// The second and third anniversaries share this n-years message; only their titles
			// differ.
			message = context.getString(R.string.noti_n_years_anniversary, memo, (nth + ""));
		} else {	return;	}

		showNotification(id, title, message);
	}

	private void showNotification (int id, String title, String message) {
		Intent notifyIntent = new Intent(context, MainActivity.class);
		// The row id is the request code, so each row gets its own PendingIntent. notify(id)
		// replaces that row's earlier notification.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, id, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.ic_stat_default)
				.setAutoCancel(true)
				.setContentIntent(pendingIntent)
				.setContentTitle(title)
				.setContentText(message);
		notificationManager.notify(id, buildNotification(builder));
	}

	/**
	 * Only 0, 1, 7 and 30 days notify. For example, 7 gives title "D-7" with the one-week text,
	 * while 5 returns silently.
	 */
	private void notifyRemainingDays (int id, String memo, int days) {
		String title;
		String message;
		if (days < 0) {
			new IllegalArgumentException("remainingDays argument must >= 0, value: " + days);
		}
		if (days > 0) {
			switch (days) {
				case 1:
					message = context.getString(R.string.noti_1day, memo);
					break;
				case 7:
					message = context.getString(R.string.noti_1week, memo);
					break;
				case 30:
					message = context.getString(R.string.noti_1month, memo);
					break;
				default:
					return;
			}
			// For example, 30 gives the title "D-30".
			title = "D-" + days;
		} else if (days == 0) {
			title = "D-Day";
			message = context.getString(R.string.noti_dday, memo);
		} else {	return;	}

		showNotification(id, title, message);
	}

	/**
	 * A negative days value means the date has passed, and it notifies only when month and day
	 * match today. A 29 February record therefore matches only in leap years.
	 */
	public void notifyIfDue (Cursor cursor) throws ParseException {
		Calendar date = DayCursors.getCalendar(cursor);
		int days = DayCursors.daysFromToday(date);

		// Today itself, with days 0, takes this branch and gets D-Day, never an anniversary.
		if (days > -1) {
			notifyRemainingDays((int) DayCursors.getId(cursor), DayCursors.getMemo(cursor), days);
		} else {
			int recordMonth = date.get(Calendar.MONTH);
			int recordDay = date.get(Calendar.DAY_OF_MONTH);
			// Only month and day are compared. For example, a record dated 5 March 2020, checked
			// on 5 March 2023, passes with nth 3 and gets the third-anniversary title.
			if (month == recordMonth && day == recordDay) {
				int recordYear = date.get(Calendar.YEAR);
				notifyAnniversary((int) DayCursors.getId(cursor), DayCursors.getMemo(cursor), year - recordYear);
			}
		}
	}

}
