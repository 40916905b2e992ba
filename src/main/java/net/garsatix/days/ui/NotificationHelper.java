/*
 * Builds or removes the ongoing notification whose inbox lines show each undeleted day with its
 * count, in the user's sort order. refreshNotification checks the premium flag and the setting,
 * queries the provider, formats each row with DayCursors and DayLabels, and posts under a fixed
 * id. cancelNotification removes that id. Tapping the notification opens MainActivity, and its
 * close action starts FixedDaysOnStatusService with that service's close intent. Because the
 * notification is only rebuilt here, call refreshNotification after the days, the setting or the
 * premium state change.
 */
package net.garsatix.days.ui;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.NotificationCompat;

import java.text.ParseException;

import net.garsatix.days.AppSettings;
import net.garsatix.days.DaysApplication;
import net.garsatix.days.R;
import net.garsatix.days.provider.DayColumns;
import net.garsatix.days.service.FixedDaysOnStatusService;
import net.garsatix.days.util.DayLabels;

/**
 * The ongoing status-bar notification listing the days, a premium feature switched by
 * AppSettings.isFixedOnStatusBar.
 */
public class NotificationHelper {
    /**
     * Row ids are used by the reminders, so this id is kept apart from them.
     */
    static final int NOTIFICATION_ID = -1;

    /**
     * Uses the application context, so it works where no context is passed in.
     */
    public static boolean isNotPremium() {
        return !BillingManager.isPremium(DaysApplication.getContext());
    }

    /**
     * Shows the notification when the user is premium and the setting is on, else removes it.
     */
    public static void refreshNotification(Context context) {
        // Either condition on its own removes the notification; for example, a premium user with
        // the setting off gets cancelNotification.
        if (!BillingManager.isPremium(context) || !AppSettings.getInstance().isFixedOnStatusBar()) {
            cancelNotification(context);
            return;
        }
        NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
        // The first line becomes the collapsed text. It stays null when there are no rows or the
        // first row fails to parse.
        String first = null;
        Cursor cursor = context.getContentResolver().query(DayColumns.DAYS_URI, DayCursors.getProjection(),
                "NOT day_deleted", null, AppSettings.getInstance().getSortOrderClause());
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    // e.g. "Trip  7 left"
                    boolean startOne = DayCursors.isStartOneEnabled(cursor);
                    int days = DayCursors.getDaysFromToday(cursor);
                    String line = DayCursors.getMemo(cursor) + "  " + DayLabels.getDayCountText(days, startOne)
                            + " " + DayLabels.getLabel(days, startOne);
                    style.addLine(line);
                    if (first == null) {
                        first = line;
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        // Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent on every refresh.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                new Intent(context, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        // A service PendingIntent, so tapping Close starts the service instead of opening the app.
        PendingIntent closeIntent = PendingIntent.getService(context, 0,
                FixedDaysOnStatusService.createCloseIntent(context), PendingIntent.FLAG_UPDATE_CURRENT);
        // Because it is ongoing, the user can't swipe it away; only the Close action path or
        // cancelNotification removes it.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_stat_default)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(first)
                .setStyle(style)
                .setOngoing(true)
                .setContentIntent(contentIntent)
                .addAction(0, context.getString(R.string.close), closeIntent);
        // Every refresh uses the same id, so it replaces the previous notification instead of
        // stacking a new one.
        getManager(context).notify(NOTIFICATION_ID, builder.build());
    }

    public static void cancelNotification(Context context) {
        getManager(context).cancel(NOTIFICATION_ID);
    }

    private static NotificationManager getManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
