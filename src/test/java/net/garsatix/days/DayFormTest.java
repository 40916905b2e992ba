/*
 * Robolectric tests for the day form, opened from MainActivity either for a new day or for a
 * listed one, and for the style picker screen. They also check what saving or deleting does to the
 * days table, the list and a home-screen widget. setUp forces manual sort and grid view, clears
 * purchases and waits until the list shows the single seed day. waitFor idles the main looper
 * between short sleeps, and lastRow reads the provider directly so each test can check exactly
 * which columns a save wrote.
 */
package net.garsatix.days;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.iab.android.billing.util.IabHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import net.garsatix.days.appwidget.ExampleAppWidgetProvider;
import net.garsatix.days.provider.DayColumns;
import net.garsatix.days.ui.DayFormActivity;
import net.garsatix.days.ui.MainActivity;
import net.garsatix.days.ui.SelectStyleActivity;

/** Issue 3: the day form as the main screen opens it, and the style screen. */
@RunWith(RobolectricTestRunner.class)
public class DayFormTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // AppSettings is shared through getInstance, so choices left by earlier tests are reset
        // here.
        AppSettings.getInstance().setSortOption(0);
        if (!AppSettings.getInstance().isGridView()) {
            AppSettings.getInstance().toggleGridView();
        }
        IabHelper.setOwnedPurchaseForTest(null);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A fresh database holds just the seed day, so one child means the list has loaded.
        waitFor(() -> list().getChildCount() == 1);
    }

    @After
    public void tearDown() throws Exception {
        WidgetTest.awaitBackgroundWork();
    }

    /** Loaders and AsyncTasks run on real threads and post back: idle the main looper until done. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 s, before the final check fails with "timed out".
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        // One more idle after the loop, so work posted during the last round lands before the
        // assertion.
        idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView list() {
        return (RecyclerView) main.findViewById(android.R.id.list);
    }

    private String listMemo() {
        return text(list().getChildAt(0).findViewById(R.id.memo));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The newest row's memo, date, style, notification, start one, sequence, deleted, updated. */
    private Object[] lastRow() {
        // The last two columns are expressions: 1 when day_updated_at is set, and the row count of
        // the whole table, so inserts, updates and soft deletes can be told apart.
        Cursor c = main.getContentResolver().query(DayColumns.DAYS_URI, new String[]{"day_memo", "day_date",
                "day_style_id", "day_notifition", "day_start_one", "day_sequence", "day_deleted",
                "day_updated_at IS NOT NULL", "(SELECT COUNT(*) FROM days)"}, null, null, "_id");
        // Ordered by _id, so the last row is the newest insert, or the seed day when nothing was
        // added.
        c.moveToLast();
        Object[] row = {c.getString(0), c.getInt(1), c.getInt(2), c.getInt(3), c.getInt(4), c.getInt(5),
                c.getInt(6), c.getInt(7), c.getInt(8)};
        c.close();
        return row;
    }

    private static DayFormActivity form(Intent intent) {
        assertEquals(DayFormActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(DayFormActivity.class, intent).setup().get();
    }

    /** The main menu's add action: the form for a new day, started for request code 1. */
    private DayFormActivity openNewForm() {
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_add_day));
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        return form(started.intent);
    }

    /** Taps the first day in the list; the form loads it. */
    private DayFormActivity openFirstDay() throws InterruptedException {
        list().getChildAt(0).performClick();
        DayFormActivity form = form(shadowOf(main).getNextStartedActivity());
        // The edit form loads the day asynchronously, and a non-empty memo shows it has arrived.
        waitFor(() -> memo(form).getText().length() > 0);
        return form;
    }

    private static EditText memo(Activity form) {
        return (EditText) form.findViewById(R.id.memo);
    }

    private static boolean checked(Activity form, int box) {
        return ((CheckBox) form.findViewById(box)).isChecked();
    }

    private static boolean visible(Activity activity, int item) {
        // Idles first so that an invalidated toolbar menu is rebuilt before its visibility is
        // read.
        idle();
        return ((Toolbar) activity.findViewById(R.id.action_bar)).getMenu().findItem(item).isVisible();
    }

    private static void submit(DayFormActivity form, String memo) {
        memo(form).setText(memo);
        assertTrue(shadowOf(form).clickMenuItem(R.id.action_submit));
    }

    /** Tapping the date opens DatePickerFragment; OK hands the date to onDateSet. */
    private static void pickDate(DayFormActivity form, Calendar date) {
        form.findViewById(R.id.day).performClick();
        idle();
        // The fragment is found by the tag the form shows it under. Its dialog's date is set
        // before OK is pressed.
        DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) form.getSupportFragmentManager()
                .findFragmentByTag("datePicker")).getDialog();
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static Calendar daysFromNow(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        return c;
    }

    private static Calendar jan15() {
        Calendar c = Calendar.getInstance();
        // Only year, month and day are set; the time of day stays at now, which date formatting
        // ignores.
        c.set(2020, Calendar.JANUARY, 15);
        return c;
    }

    private static String format(Calendar c) {
        // Uses the default locale's medium date format, the text the form's date field is expected
        // to show.
        return DateFormat.getDateInstance().format(c.getTime());
    }

    /** A home-screen widget showing day 1, the seed day. */
    private int widgetOnSeedDay() {
        int id = shadowOf(AppWidgetManager.getInstance(main)).createWidget(ExampleAppWidgetProvider.class,
                R.layout.appwidget_item_day);
        // Binds the new widget id to day id 1 in the provider's preferences under the prefix_ key,
        // so the widget shows the seed day.
        main.getSharedPreferences("ExampleAppWidgetProvider", 0).edit().putLong("prefix_" + id, 1L).commit();
        return id;
    }

    private String widgetMemo(int id) {
        // Reads the memo from the view Robolectric inflated for the widget's current RemoteViews.
        return text(shadowOf(AppWidgetManager.getInstance(main)).getViewFor(id).findViewById(R.id.memo));
    }

    @Test
    public void addSavesTheFormAndListsTheDayFirst() throws Exception {
        DayFormActivity form = openNewForm();
        assertFalse(visible(form, R.id.action_delete));
        pickDate(form, jan15());
        assertEquals(format(jan15()), text(form.findViewById(R.id.date)));
        // Ticked because the picked date lies in the past, which onDateSet does for new days.
        assertTrue(checked(form, R.id.start_one));
        form.findViewById(R.id.notification).performClick();
        ViewGroup styles = (ViewGroup) form.findViewById(R.id.styles);
        // There are seventeen style cells, and tapping index 3 stores style id 3.
        assertEquals(17, styles.getChildCount());
        styles.getChildAt(3).performClick();
        // Leading and trailing spaces are trimmed before saving, so the row holds the bare memo.
        submit(form, "  Trip ");

        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertTrue(form.isFinishing());
        waitFor(() -> "Trip".equals(lastRow()[0]));
        // The columns in order: memo, the date as a yyyyMMdd int, style 3, notification on,
        // start_one on, sequence 1, not deleted, no updated time, and two rows in all counting the
        // seed day.
        assertArrayEquals(new Object[]{"Trip", 20200115, 3, 1, 1, 1, 0, 0, 2}, lastRow());
        waitFor(() -> list().getChildCount() == 2);
        // Manual order puts the new day first.
        assertEquals("Trip", listMemo());
    }

    @Test
    public void blankMemoIsRefusedWithToastAndShake() throws Exception {
        DayFormActivity form = openNewForm();
        // Spaces only count as blank after trimming.
        submit(form, "  ");
        assertEquals(form.getString(R.string.memo_input_required), ShadowToast.getTextOfLatestToast());
        assertNotNull(memo(form).getAnimation());
        assertFalse(form.isFinishing());
        idle();
        // Still one row, so nothing was inserted.
        assertEquals(1, lastRow()[8]);
    }

    @Test
    public void editLoadsTheDayAndUpdatesItAndItsWidget() throws Exception {
        int widget = widgetOnSeedDay();
        ContentValues values = new ContentValues();
        values.put("day_memo", "Exam");
        values.put("day_date", 20200115);
        values.put("day_style_id", 7);
        values.put("day_notifition", true);
        // Edits the seed day in the provider so the form has non-default values to load.
        main.getContentResolver().update(DayColumns.buildUriForId(1), values, null, null);
        waitFor(() -> "Exam".equals(listMemo()));

        DayFormActivity form = openFirstDay();
        assertEquals(form.getString(R.string.title_activity_day_form_edit), form.getTitle().toString());
        assertEquals("Exam", memo(form).getText().toString());
        assertEquals(format(jan15()), text(form.findViewById(R.id.date)));
        assertTrue(checked(form, R.id.notification));
        assertFalse(checked(form, R.id.start_one));
        ViewGroup styles = (ViewGroup) form.findViewById(R.id.styles);
        for (int i = 0; i < 17; i++) {
            assertEquals(i == 7, styles.getChildAt(i).findViewById(R.id.checked).isShown());
        }
        assertTrue(visible(form, R.id.action_delete));
        // Toggles start_one from the loaded, unticked state to ticked.
        form.findViewById(R.id.start_one).performClick();
        submit(form, "Exam day");

        assertTrue(form.isFinishing());
        waitFor(() -> "Exam day".equals(lastRow()[0]));
        // An update, not an insert: still one row, sequence 0, start_one now 1, and day_updated_at
        // set.
        assertArrayEquals(new Object[]{"Exam day", 20200115, 7, 1, 1, 0, 0, 1, 1}, lastRow());
        waitFor(() -> "Exam day".equals(listMemo()));
        // The widget bound to day 1 is redrawn with the new memo.
        waitFor(() -> "Exam day".equals(widgetMemo(widget)));
    }

    @Test
    public void deleteFlagsTheDayAndClearsItsWidget() throws Exception {
        int widget = widgetOnSeedDay();
        DayFormActivity form = openFirstDay();
        assertTrue(shadowOf(form).clickMenuItem(R.id.action_delete));
        assertTrue(form.isFinishing());
        waitFor(() -> list().getChildCount() == 0);
        // A soft delete: the row stays, with deleted 1 and the updated time set, and the table
        // still counts one row.
        assertArrayEquals(new Object[]{1, 1, 1}, Arrays.copyOfRange(lastRow(), 6, 9));
        // The widget of a deleted day falls back to the failed_to_load text.
        waitFor(() -> main.getString(R.string.failed_to_load).equals(widgetMemo(widget)));
    }

    /** Each offset applies to the date the dialog opened on: -100 then -50 gives -50. */
    @Test
    public void shiftByMinusFiftyDaysMovesTheDate() throws Exception {
        DayFormActivity form = openNewForm();
        assertTrue(visible(form, R.id.action_add_day));
        // The +-N days action is offered on the new-day form, and its picker sits in an
        // AlertDialog with its own date preview.
        assertTrue(shadowOf(form).clickMenuItem(R.id.action_add_day));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        NumberPicker days = (NumberPicker) dialog.findViewById(R.id.days);
        // The listener is called directly, as a scroll would call it. The second change replaces
        // the first instead of adding to it.
        shadowOf(days).getOnValueChangeListener().onValueChange(days, 0, 2);
        shadowOf(days).getOnValueChangeListener().onValueChange(days, 2, 1);
        // A new form starts on today, so the expected date is fifty days back from now.
        Calendar expected = daysFromNow(-50);
        assertEquals(format(expected), text(dialog.findViewById(R.id.date)));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(format(expected), text(form.findViewById(R.id.date)));
        submit(form, "Shifted");
        waitFor(() -> "Shifted".equals(lastRow()[0]));
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(expected.getTime()), "" + lastRow()[1]);
    }

    @Test
    public void styleScreenReturnsTheTappedStyleToTheForm() throws Exception {
        DayFormActivity form = openNewForm();
        // Built directly with style_id 5, the extra the screen reads as the currently chosen
        // style.
        Intent intent = new Intent(form, SelectStyleActivity.class).putExtra("style_id", 5);
        SelectStyleActivity select = Robolectric.buildActivity(SelectStyleActivity.class, intent).setup().get();
        idle();
        GridView grid = (GridView) select.findViewById(android.R.id.list);
        assertEquals(17, grid.getAdapter().getCount());
        // Incoming style id 5 shows checked at grid position 5, so ids and positions coincide.
        assertEquals(5, grid.getCheckedItemPosition());
        grid.performItemClick(grid.getChildAt(2), 2, grid.getItemIdAtPosition(2));

        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        Intent result = shadowOf(select).getResultIntent();
        // The grid position comes back as a long style_id.
        assertEquals(2L, result.getLongExtra("style_id", -1));
        // Delivered to the form by hand, under request code 1.
        shadowOf(form).callOnActivityResult(1, Activity.RESULT_OK, result);
        submit(form, "Styled");
        waitFor(() -> "Styled".equals(lastRow()[0]));
        // The saved row takes its style, 2, from the result.
        assertEquals(2, lastRow()[2]);
    }

    /** onDateSet ticks start_one from the date (today or earlier) for a new day only. */
    @Test
    public void startOneFollowsTheDateOnlyForNewDays() throws Exception {
        DayFormActivity form = openNewForm();
        pickDate(form, daysFromNow(3));
        // Three days ahead leaves start_one unticked, and today ticks it.
        assertFalse(checked(form, R.id.start_one));
        pickDate(form, daysFromNow(0));
        assertTrue(checked(form, R.id.start_one));

        DayFormActivity edit = openFirstDay();
        // On an edit form a past date leaves the box as it was loaded, unticked for the seed day.
        pickDate(edit, daysFromNow(-3));
        assertFalse(checked(edit, R.id.start_one));
    }
}
