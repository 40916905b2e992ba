/*
 * Tests the daily reminder. Days are inserted with WidgetTest helpers, and the repeating alarm is
 * set by starting MainActivity, by AlarmReceiver.setupAlarm or by a package-replaced broadcast.
 * fire finds that alarm in the shadow alarm manager, checks its timing and sends its
 * PendingIntent. The posted notifications are then read back as a title-to-text map and compared
 * with formatted strings.
 */
package net.garsatix.days;

import static net.garsatix.days.WidgetTest.date;
import static net.garsatix.days.WidgetTest.insertDay;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.iab.android.billing.util.IabHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import net.garsatix.days.appwidget.ExampleAppWidgetProvider;
import net.garsatix.days.provider.DayColumns;
import net.garsatix.days.receiver.AlarmReceiver;
import net.garsatix.days.ui.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppSettings.getInstance().setSortOption(0);
        IabHelper.setOwnedPurchaseForTest(null);
    }

    @After
    public void tearDown() throws Exception {
        WidgetTest.awaitBackgroundWork();
    }

    /** AlarmReceiver's alarm whose action ends in ACTION_ + name, or null. */
    static ScheduledAlarm alarm(String name) {
        Context context = RuntimeEnvironment.getApplication();
        // Scans every scheduled alarm and returns the first whose intent action ends with the
        // suffix and whose component is AlarmReceiver. Alarms aimed at other components are
        // skipped even when their action matches.
        for (ScheduledAlarm alarm : shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
                .getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getAction().endsWith("ACTION_" + name)
                    && AlarmReceiver.class.getName().equals(intent.getComponent().getClassName())) {
                return alarm;
            }
        }
        return null;
    }

    /** Checks the alarm repeats daily from the next day at most (DST allowing), then sends it as AlarmManager would. */
    static void fire(String action) throws Exception {
        ScheduledAlarm alarm = alarm(action);
        assertNotNull(action, alarm);
        // The alarm must repeat exactly daily. Its first trigger must fall after now and before
        // now plus 25 hours, the extra hour allowing for a daylight-saving shift.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        long now = System.currentTimeMillis();
        assertTrue(alarm.triggerAtTime > now
                && alarm.triggerAtTime < now + AlarmManager.INTERVAL_DAY + AlarmManager.INTERVAL_HOUR);
        // send delivers the saved intent, and the idle runs AlarmReceiver's work on the main
        // looper before any notification is read.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Notification> posted() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
    }

    /** Title to text of the posted notifications, which must number count. */
    private Map<String, String> texts(int count) {
        // Keyed by title, so two notifications with the same title share one entry. count is
        // checked against posted().size(), not the map size, and the map is the failure message.
        Map<String, String> texts = new HashMap<>();
        for (Notification n : posted()) {
            texts.put(String.valueOf(shadowOf(n).getContentTitle()), String.valueOf(shadowOf(n).getContentText()));
        }
        assertEquals(texts.toString(), count, posted().size());
        return texts;
    }

    @Test
    public void alarmFromMainActivityPostsDueReminders() throws Exception {
        // Trip at 7 days ahead, Party today and Wedding one year back each match a rule, while
        // Exam at 5 days matches none. Quiet has the flag false, which keeps it out although it is
        // also 7 days ahead, so exactly three notifications are posted.
        insertDay("Trip", date(Calendar.DATE, 7), true);
        insertDay("Exam", date(Calendar.DATE, 5), true);
        insertDay("Party", date(Calendar.DATE, 0), true);
        insertDay("Wedding", date(Calendar.YEAR, -1), true);
        insertDay("Quiet", date(Calendar.DATE, 7), false);

        // Only MainActivity's setup sets the REMIND alarm here, which fire then asserts.
        Robolectric.buildActivity(MainActivity.class).setup();
        fire("REMIND");

        Map<String, String> texts = texts(3);
        assertEquals(app.getString(R.string.noti_1week, "Trip"), texts.get("D-7"));
        assertEquals(app.getString(R.string.noti_dday, "Party"), texts.get("D-Day"));
        assertEquals(app.getString(R.string.noti_first_year_anniversary, "Wedding"),
                texts.get(app.getString(R.string.first_anniversary)));
        // Icon and content intent are checked on one posted notification only.
        Notification n = posted().get(0);
        assertEquals(R.drawable.ic_stat_default, n.getSmallIcon().getResId());
        assertEquals(MainActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void packageReplacedSetsAlarmsAgain() throws Exception {
        // setPackage limits the broadcast to this app's receivers.
        Intent replaced = new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.getPackageName());
        app.sendBroadcast(replaced);
        shadowOf(Looper.getMainLooper()).idle();
        // With no widget placed, the broadcast sets only REMIND. Once a widget exists, the same
        // broadcast also sets UPDATE_WIDGETS.
        assertNotNull(alarm("REMIND"));
        assertNull(alarm("UPDATE_WIDGETS"));

        shadowOf(AppWidgetManager.getInstance(app)).createWidget(ExampleAppWidgetProvider.class,
                R.layout.appwidget_item_day);
        app.sendBroadcast(replaced);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(alarm("REMIND"));
        assertNotNull(alarm("UPDATE_WIDGETS"));
    }

    @Test
    public void monthDayAndYearsRulesSkipOtherAndDeletedDays() throws Exception {
        // Month at 30 days ahead, Eve at 1 day ahead, and Two and Five at 2 and 5 years back match
        // rules. Past at 10 days back matches none.
        insertDay("Month", date(Calendar.DATE, 30), true);
        insertDay("Eve", date(Calendar.DATE, 1), true);
        insertDay("Two", date(Calendar.YEAR, -2), true);
        insertDay("Five", date(Calendar.YEAR, -5), true);
        insertDay("Past", date(Calendar.DATE, -10), true);
        // Gone is dated today but is marked deleted through an update on its id URI, so it is
        // skipped and four notifications remain.
        ContentValues deleted = new ContentValues();
        deleted.put("day_deleted", true);
        app.getContentResolver().update(DayColumns.buildUriForId(
                insertDay("Gone", date(Calendar.DATE, 0), true)), deleted, null, null);

        // Sets the alarm directly, without starting an activity.
        AlarmReceiver.setupAlarm(app);
        fire("REMIND");

        Map<String, String> texts = texts(4);
        assertEquals(app.getString(R.string.noti_1month, "Month"), texts.get("D-30"));
        assertEquals(app.getString(R.string.noti_1day, "Eve"), texts.get("D-1"));
        // The year count is passed as the string "2", and for five years the anniversary title is
        // itself formatted with "5".
        assertEquals(app.getString(R.string.noti_n_years_anniversary, "Two", "2"),
                texts.get(app.getString(R.string.second_anniversary)));
        assertEquals(app.getString(R.string.noti_n_years_anniversary, "Five", "5"),
                texts.get(app.getString(R.string.n_years_anniversary, "5")));
    }
}
