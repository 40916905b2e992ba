/*
 * Tests the home-screen widget under Robolectric's shadow AppWidgetManager: a widget is placed,
 * given a day from the configure screen's grid, then drawn, tapped, edited, deleted, given an
 * opacity, and redrawn by date-change and alarm broadcasts. Widget state lives in the
 * ExampleAppWidgetProvider preference file, with the day id at prefix_ plus the widget id and the
 * opacity at prefix_opacity plus the widget id. Loaders and AsyncTasks here run on real threads,
 * so waitFor sleeps and idles the main looper until a condition holds, and tearDown waits for the
 * background pools to drain. awaitBackgroundWork, date and insertDay are static, and SyncTest's
 * tearDown also calls awaitBackgroundWork.
 */
package net.garsatix.days;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Calendar;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import net.garsatix.days.appwidget.ExampleAppWidgetConfigure;
import net.garsatix.days.appwidget.ExampleAppWidgetProvider;
import net.garsatix.days.appwidget.ExampleBroadcastReceiver;
import net.garsatix.days.appwidget.OpacitySettingActivity;
import net.garsatix.days.model.DayFormModel;
import net.garsatix.days.provider.DayColumns;
import net.garsatix.days.receiver.AlarmReceiver;
import net.garsatix.days.ui.DayFormActivity;
import net.garsatix.days.ui.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    private Application app;
    private ShadowAppWidgetManager widgets;
    /**
     * The last OpacitySettingActivity that openOpacityDialog started, kept to check that it
     * finishes.
     */
    private Activity opacity;
    private long dayId;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Sort option 0 fixes the grid order, so configuredWidget can expect the day inserted
        // below at position 0.
        AppSettings.getInstance().setSortOption(0);
        // A week ahead with no reminder, so the configured widget shows it with the remaining
        // status.
        dayId = insertDay("Trip", date(Calendar.DATE, 7), false);
    }

    @After
    public void tearDown() throws Exception {
        awaitBackgroundWork();
    }

    /**
     * Waits until no loader or AsyncTask is queued or running. One that starts after its test has
     * ended opens the provider for the next test, on the ended test's database.
     */
    static void awaitBackgroundWork() throws Exception {
        // ModernAsyncTask cannot be referenced directly here, so its loader pool is found by class
        // name and read by reflection.
        ThreadPoolExecutor loads = (ThreadPoolExecutor) ReflectionHelpers.getStaticField(
                Class.forName("android.support.v4.content.ModernAsyncTask"), "THREAD_POOL_EXECUTOR");
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Work remains while the two pools together have had more tasks submitted than completed;
        // after 500 tries of 10 ms (about 5 s) it gives up without failing.
        for (int i = 0; i < 500 && loads.getTaskCount() + tasks.getTaskCount()
                > loads.getCompletedTaskCount() + tasks.getCompletedTaskCount(); i++) {
            Thread.sleep(10);
        }
    }

    /** Idles the main looper, giving loaders and AsyncTasks time on their threads, until done. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 tries of 10 ms (about 10 s): the sleep gives background threads time, and
        // idle delivers their results; the assert fails the test if the condition never held.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Now, moved by amount units of field; e.g. date(Calendar.DATE, 7) is the same time a week
     * later.
     */
    static Calendar date(int field, int amount) {
        Calendar date = Calendar.getInstance();
        date.add(field, amount);
        return date;
    }

    /**
     * Gets the row's values from DayFormModel, as the form would, and returns the new id from the
     * last path segment of the inserted URI.
     */
    static long insertDay(String memo, Calendar date, boolean reminder) {
        DayFormModel model = new DayFormModel(null);
        model.setMemo(memo);
        model.setDate(date);
        model.setNotificationEnabled(reminder);
        return Long.parseLong(RuntimeEnvironment.getApplication().getContentResolver()
                .insert(DayColumns.DAYS_URI, model.getContentValues()).getLastPathSegment());
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("ExampleAppWidgetProvider", 0);
    }

    /**
     * Reads text from the views the shadow AppWidgetManager inflated for the widget.
     */
    private String text(int widgetId, int viewId) {
        return ((TextView) widgets.getViewFor(widgetId).findViewById(viewId)).getText().toString();
    }

    /**
     * Carries the widget id that the configure and opacity activities read.
     */
    private static Intent forWidget(int widgetId) {
        return new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
    }

    /** A widget placed by the host, then given the day by a click on the configure screen's grid. */
    private int configuredWidget() throws InterruptedException {
        int widgetId = widgets.createWidget(ExampleAppWidgetProvider.class, R.layout.appwidget_item_day);
        // Before configuration no day is stored for the widget, so it draws failed_to_load.
        assertEquals(app.getString(R.string.failed_to_load), text(widgetId, R.id.memo));
        Activity configure = Robolectric.buildActivity(ExampleAppWidgetConfigure.class, forWidget(widgetId))
                .setup().get();
        GridView grid = (GridView) configure.findViewById(android.R.id.list);
        // The seed day and ours, newest first.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        assertTrue(grid.isShown());
        assertEquals(dayId, grid.getAdapter().getItemId(0));
        // Clicking our day saves it for the widget, returns RESULT_OK with the widget id, and
        // finishes, as a widget host expects from a configure screen.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, dayId);
        assertEquals(Activity.RESULT_OK, shadowOf(configure).getResultCode());
        assertEquals(widgetId, shadowOf(configure).getResultIntent()
                .getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertTrue(configure.isFinishing());
        return widgetId;
    }

    private AlertDialog openOpacityDialog(int widgetId) {
        // The activity shows its dialog as it starts, so the latest dialog is that one.
        opacity = Robolectric.buildActivity(OpacitySettingActivity.class, forWidget(widgetId)).setup().get();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private DayFormActivity openForm(String memo) throws InterruptedException {
        DayFormActivity form = Robolectric.buildActivity(DayFormActivity.class,
                new Intent().putExtra("id", dayId)).setup().get();
        // The form loads the day in the background, so the test waits until the memo field shows
        // the expected text before editing.
        waitFor(() -> memo.equals(((TextView) form.findViewById(R.id.memo)).getText().toString()));
        return form;
    }

    @Test
    public void configureDrawsChosenDayAndTapOpensOpacityDialog() throws Exception {
        int widgetId = configuredWidget();

        assertEquals(dayId, prefs().getLong("prefix_" + widgetId, 0));
        // A newly configured widget starts at full opacity, 1.0.
        assertEquals(1.0f, prefs().getFloat("prefix_opacity" + widgetId, 0), 0.001f);
        assertEquals("Trip", text(widgetId, R.id.memo));
        assertEquals(app.getString(R.string.remaining), text(widgetId, R.id.status));
        assertEquals(app.getResources().getDimensionPixelSize(R.dimen.appwidget_day_width),
                ((ImageView) widgets.getViewFor(widgetId).findViewById(R.id.days)).getDrawable().getIntrinsicWidth());

        // Tapping the widget opens OpacitySettingActivity for this same widget id.
        widgets.getViewFor(widgetId).findViewById(R.id.item).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(OpacitySettingActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(widgetId, opened.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
    }

    @Test
    public void editRedrawsAndDeleteShowsFailedToLoad() throws Exception {
        int widgetId = configuredWidget();

        DayFormActivity form = openForm("Trip");
        ((TextView) form.findViewById(R.id.memo)).setText("Moved");
        assertTrue(shadowOf(form).clickMenuItem(R.id.action_submit));
        // The widget is redrawn with the new memo after the save; waitFor polls because that
        // happens off the main thread.
        waitFor(() -> "Moved".equals(text(widgetId, R.id.memo)));

        assertTrue(shadowOf(openForm("Moved")).clickMenuItem(R.id.action_delete));
        // Deleting the day makes the widget draw failed_to_load and removes its prefix_ entry.
        waitFor(() -> app.getString(R.string.failed_to_load).equals(text(widgetId, R.id.memo)));
        assertFalse(prefs().contains("prefix_" + widgetId));
    }

    @Test
    public void opacityDialogSavesSeventyAsPointSevenRedrawsAndLinks() throws Exception {
        int widgetId = configuredWidget();

        AlertDialog dialog = openOpacityDialog(widgetId);
        SeekBar bar = (SeekBar) dialog.findViewById(R.id.bar);
        // The bar moves in steps of 10, so 73 becomes 70, shown as "70%".
        bar.setProgress(73);
        assertEquals(70, bar.getProgress());
        assertEquals("70%", ((TextView) dialog.findViewById(R.id.percent)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // OK stores 0.7, and the skin image is drawn at 178 of 255 alpha, which is 0.7 × 255 ≈
        // 178.5 dropped to a whole number.
        assertEquals(0.7f, prefs().getFloat("prefix_opacity" + widgetId, 0), 0.0001f);
        assertEquals(178, ((ImageView) widgets.getViewFor(widgetId).findViewById(R.id.skin)).getImageAlpha());
        assertTrue(opacity.isFinishing());

        dialog = openOpacityDialog(widgetId);
        bar = (SeekBar) dialog.findViewById(R.id.bar);
        assertEquals(70, bar.getProgress());
        // The bar is moved to 20 but edit does not save it: it opens DayFormActivity for the
        // widget's day and finishes, and the stored opacity stays 0.7.
        bar.setProgress(20);
        dialog.findViewById(R.id.edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent edit = shadowOf(app).getNextStartedActivity();
        assertEquals(DayFormActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(dayId, edit.getLongExtra("id", 0));
        assertTrue(opacity.isFinishing());
        assertEquals(0.7f, prefs().getFloat("prefix_opacity" + widgetId, 0), 0.0001f);

        // Tapping the dialog title opens MainActivity.
        openOpacityDialog(widgetId).findViewById(R.id.title).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Changes the memo directly through the provider, so only a widget redraw can make it show.
     */
    private void rename(String memo) {
        ContentValues values = new ContentValues();
        values.put(DayColumns.DAY_MEMO, memo);
        app.getContentResolver().update(DayColumns.buildUriForId(dayId), values, null, null);
    }

    /**
     * The enabled setting of ExampleBroadcastReceiver, which the provider switches on ENABLED and
     * off on DISABLED.
     */
    private int receiverState() {
        return app.getPackageManager().getComponentEnabledSetting(
                new ComponentName(app, ExampleBroadcastReceiver.class));
    }

    @Test
    public void enabledWidgetsRedrawOnDateChangeAndDailyAlarmUntilDisabled() throws Exception {
        int widgetId = configuredWidget();
        // Sets the alarms that this test later fires and checks.
        AlarmReceiver.setupAlarm(app);
        AppWidgetProvider provider = widgets.getAppWidgetProviderFor(widgetId);
        // Called directly, as the host would when the first widget is placed; it enables the
        // broadcast receiver.
        provider.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, receiverState());

        rename("Moved");
        // DATE_CHANGED reaches the now enabled receiver, which redraws the widget with the renamed
        // memo.
        app.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Moved", text(widgetId, R.id.memo));
        rename("Later");
        // Firing the UPDATE_WIDGETS alarm also redraws the widget.
        ReminderTest.fire("UPDATE_WIDGETS");
        assertEquals("Later", text(widgetId, R.id.memo));

        // DISABLED turns the receiver off and cancels only the widget alarm; the REMIND alarm
        // stays set.
        provider.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, receiverState());
        assertNull(ReminderTest.alarm("UPDATE_WIDGETS"));
        assertNotNull(ReminderTest.alarm("REMIND"));
    }
}
