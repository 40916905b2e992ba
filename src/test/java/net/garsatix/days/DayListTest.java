/*
 * Robolectric tests for the main screen's day list, driving MainActivity and its content
 * fragment's RecyclerView against the real provider. Each test inserts days built the way the form
 * builds them and launches the activity. It then waits until the memos on screen match an expected
 * order, because loaders and tasks post from other threads. Grid or list mode and the sort option
 * are set through AppSettings before launch, and stored() reads the table in manual order so that
 * drags and soft deletes can be checked where they persist.
 */
package net.garsatix.days;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import net.garsatix.days.model.DayFormModel;
import net.garsatix.days.provider.DayColumns;
import net.garsatix.days.ui.DayFormActivity;
import net.garsatix.days.ui.DividerItemDecoration;
import net.garsatix.days.ui.MainActivity;

/**
 * The day list on the main screen: grid with counts, grid/list toggle, sort orders, reorder in
 * the list's edit mode, long-press options and swipe delete.
 */
@RunWith(RobolectricTestRunner.class)
public class DayListTest {
    private static final String SEED = "Days started";
    /**
     * Saved so that tearDown can put back the default time zone, which setUp replaces with UTC.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private MainActivity activity;

    @Before
    public void setUp() {
        // The provider's day_diff_days takes today from SQLite's 'now', which is UTC.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // Manual order and grid view are the defaults; tests that want the list call
        // toggleGridView once more.
        AppSettings.getInstance().setSortOption(0);
        if (!AppSettings.getInstance().isGridView()) {
            AppSettings.getInstance().toggleGridView();
        }
    }

    @After
    public void tearDown() throws Exception {
        TimeZone.setDefault(zone);
        WidgetTest.awaitBackgroundWork();
    }

    /** A day dated offset days from today, as DayFormModel.getContentValues builds it. */
    private static ContentValues day(String memo, int offset) {
        DayFormModel model = new DayFormModel(null);
        model.setMemo(memo);
        Calendar date = Calendar.getInstance();
        // Offset in days from now: positive dates lie ahead and negative ones have passed.
        date.add(Calendar.DAY_OF_YEAR, offset);
        model.setDate(date);
        return model.getContentValues();
    }

    private static void insert(ContentValues values) {
        DaysApplication.getContext().getContentResolver().insert(DayColumns.DAYS_URI, values);
    }

    /** Memos in manual order, as a reload reads them, deleted rows marked. */
    private static List<String> stored() {
        List<String> memos = new ArrayList<>();
        try (Cursor c = DaysApplication.getContext().getContentResolver().query(DayColumns.DAYS_URI,
                new String[]{"day_memo", "day_deleted"}, null, null, "day_sequence DESC")) {
            while (c.moveToNext()) {
                // Deleted rows stay in the table, so they are listed with a marker instead of
                // being dropped.
                memos.add(c.getString(0) + (c.getInt(1) != 0 ? " (deleted)" : ""));
            }
        }
        return memos;
    }

    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Clears intents started during launch, so later checks see only what the test caused.
        shadowOf(activity).clearNextStartedActivities();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView list() {
        return (RecyclerView) activity.getSupportFragmentManager()
                .findFragmentById(R.id.content_frame).getView().findViewById(android.R.id.list);
    }

    private View item(int at) {
        return list().findViewHolderForAdapterPosition(at).itemView;
    }

    /** Each row as the adapter creates and binds it. */
    private List<View> rows() {
        RecyclerView rv = list();
        RecyclerView.Adapter adapter = rv.getAdapter();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A fresh holder per position, since rows scrolled off or not yet laid out have no
            // view to read.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, 0);
            adapter.bindViewHolder(holder, i);
            rows.add(holder.itemView);
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The memo at each position: from the laid-out row where there is one, else as bound. */
    private List<String> shown() {
        List<String> memos = new ArrayList<>();
        List<View> rows = rows();
        for (int i = 0; i < rows.size(); i++) {
            RecyclerView.ViewHolder laid = list().findViewHolderForAdapterPosition(i);
            // Prefers the laid-out view so on-screen state counts, and falls back to a fresh bind
            // for positions off screen.
            memos.add(text(laid != null ? laid.itemView : rows.get(i), R.id.memo));
        }
        return memos;
    }

    /** Tasks and loaders post from real threads: idle the main looper until these show (5 s). */
    private void awaitList(String... expected) throws InterruptedException {
        List<String> want = Arrays.asList(expected);
        // 500 rounds of 10 ms give the 5 s limit, and shown() is rebuilt each round from the
        // adapter's current data.
        for (int i = 0; i < 500 && !want.equals(shown()); i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(want, shown());
        // Idles once more after a match, so updates posted along with the data land before the
        // caller asserts.
        idle();
    }

    private Menu menu() {
        idle();
        return shadowOf(activity).getOptionsMenu();
    }

    private void clickMenu(int id) {
        // performIdentifierAction returns true only when an item with that id was found and acted
        // on.
        assertTrue(menu().performIdentifierAction(id, 0));
        idle();
    }

    private static void touch(RecyclerView rv, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Events go through dispatchTouchEvent, so ItemTouchHelper, attached to the RecyclerView,
        // gets them as it would from a finger.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        rv.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Drags row from by its handle, a tenth of a row per move, to row to; after each swap the list
     * must reload as the next of steps. Lifts before the next frame once there (at the top
     * ItemTouchHelper would auto-scroll on every frame).
     */
    private void drag(int from, int to, String[]... steps) throws InterruptedException {
        RecyclerView rv = list();
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(from);
        View hand = holder.itemView.findViewById(R.id.hand);
        assertEquals(View.VISIBLE, hand.getVisibility());
        // The touch starts on the handle, centred on it horizontally and on the row vertically.
        float x = hand.getLeft() + hand.getWidth() / 2f;
        float y = holder.itemView.getTop() + holder.itemView.getHeight() / 2f;
        // A signed tenth of a row height: with 100 px rows, dragging down moves 10 px per event
        // and dragging up moves -10 px.
        float step = Math.signum(to - from) * holder.itemView.getHeight() / 10f;
        touch(rv, MotionEvent.ACTION_DOWN, x, y);
        idle();
        // At most 49 moves, about five rows at a tenth each, ending once the row has reached to.
        for (int i = 1, at = from; i < 50 && at != to; i++) {
            touch(rv, MotionEvent.ACTION_MOVE, x, y + i * step);
            // Reaching the target breaks before idling, so no frame runs that could auto-scroll;
            // the final order is checked after the lift.
            if (holder.getAdapterPosition() == to) {
                break;
            }
            idle();
            if (holder.getAdapterPosition() != at) {
                at = holder.getAdapterPosition();
                // Swaps happen one row at a time, and after moving k rows away from from, steps[k
                // - 1] is the expected list. For example, drag(0, 2, ...) checks steps[0] when the
                // row reaches position 1.
                awaitList(steps[Math.abs(at - from) - 1]);
            }
        }
        touch(rv, MotionEvent.ACTION_UP, x, y);
        // The last of steps is the order after the drop, which also covers the swap that ended the
        // loop unchecked.
        awaitList(steps[steps.length - 1]);
    }

    /**
     * At w640dp the grid fits two columns, since 640 / 301 rounds down to 2.
     */
    @Test
    @Config(qualifiers = "w640dp-mdpi")
    public void gridListsLiveDaysWithCountsAndSkins() throws Exception {
        ContentValues trip = day("Trip", 3);
        trip.put("day_style_id", 7);
        trip.put("day_notifition", true);
        insert(trip);
        ContentValues since = day("Since", -5);
        since.put("day_start_one", true);
        insert(since);
        ContentValues gone = day("Gone", 1);
        // Flagged deleted, so it must be absent from the list.
        gone.put("day_deleted", true);
        insert(gone);
        start();

        // one column per whole 301dp of width
        assertEquals(2, ((GridLayoutManager) list().getLayoutManager()).getSpanCount());
        // Manual order, newest first, with the deleted day left out.
        awaitList("Since", "Trip", SEED);
        List<String> counts = new ArrayList<>();
        for (View row : rows()) {
            counts.add(text(row, R.id.days) + " " + text(row, R.id.status) + " "
                    + (row.findViewById(R.id.notificationIcon).getVisibility() == View.VISIBLE));
        }
        // Trip counts 3 days left and shows its notification icon. Since, five days back with
        // start_one ticked, counts 6 because the start day is day one. The seed day shows its
        // D-Day label.
        assertEquals(Arrays.asList("6 days false", "3 left true", "D D-Day false"), counts);
        View row = rows().get(1);
        // Row 1 is Trip, whose style 7 selects skin8_selector and its memo colour.
        assertEquals(0xff463539, ((TextView) row.findViewById(R.id.memo)).getCurrentTextColor());
        assertEquals(R.drawable.skin8_selector,
                shadowOf(row.findViewById(R.id.item).getBackground()).getCreatedFromResId());
    }

    @Test
    public void toggleSwitchesToListAndBack() throws Exception {
        insert(day("Trip", 3));
        start();
        // Grid mode offers no edit action.
        assertNull(menu().findItem(R.id.action_edit));

        clickMenu(R.id.action_toggle_view_style);
        awaitList("Trip", SEED);
        assertFalse(AppSettings.getInstance().isGridView());
        assertFalse(list().getLayoutManager() instanceof GridLayoutManager);
        assertTrue(list().getItemDecorationAt(0) instanceof DividerItemDecoration);
        // List rows show the date as yyyy/MM/dd and the plain day count.
        assertTrue(text(item(0), R.id.date).matches("\\d{4}/\\d{2}/\\d{2}"));
        assertEquals("3", text(item(0), R.id.days));
        MenuItem toggle = menu().findItem(R.id.action_toggle_view_style);
        // The toggle advertises the other mode, so in list mode it offers the image list.
        assertEquals(activity.getString(R.string.action_view_img_list), toggle.getTitle());
        assertEquals(R.drawable.btn_thum, shadowOf(toggle.getIcon()).getCreatedFromResId());

        clickMenu(R.id.action_toggle_view_style);
        awaitList("Trip", SEED);
        assertTrue(AppSettings.getInstance().isGridView());
        assertTrue(list().getLayoutManager() instanceof GridLayoutManager);
        // Switching back to the grid removes the list's divider decoration.
        assertEquals(0, list().getItemDecorationCount());
        toggle = menu().findItem(R.id.action_toggle_view_style);
        assertEquals(activity.getString(R.string.action_view_text_list), toggle.getTitle());
        assertEquals(R.drawable.btn_list, shadowOf(toggle.getIcon()).getCreatedFromResId());
    }

    @Test
    public void adapterTakenOffAndPutBackFollowsChangesAgain() throws Exception {
        start();
        awaitList(SEED);
        RecyclerView.Adapter adapter = list().getAdapter();
        // After detaching and reattaching, the adapter must still follow provider changes, which
        // the insert below shows.
        list().setAdapter(null);
        list().setAdapter(adapter);
        insert(day("Trip", 3));
        awaitList("Trip", SEED);
        list().setAdapter(null);
    }

    @Test
    public void sortDialogKeepsChoiceAndListsByDate() throws Exception {
        insert(day("Later", 20));
        insert(day("Past", -3));
        insert(day("Soon", 4));
        // Turns grid view off, so this test runs in list mode.
        AppSettings.getInstance().toggleGridView();
        start();
        awaitList("Soon", "Past", "Later", SEED);
        assertNotNull(menu().findItem(R.id.action_edit));

        clickMenu(R.id.action_sort);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView options = dialog.getListView();
        assertEquals(3, options.getCount());
        // The dialog opens on the current option, 0.
        assertEquals(0, options.getCheckedItemPosition());
        options.performItemClick(options.getAdapter().getView(1, null, options), 1, 1);
        idle();

        assertEquals(1, AppSettings.getInstance().getSortOption());
        assertFalse(dialog.isShowing());
        // Option 1 orders by date ascending: Past at -3, the seed day, Soon at +4, then Later at
        // +20.
        awaitList("Past", SEED, "Soon", "Later");
        // the edit action is for manual order only
        assertNull(menu().findItem(R.id.action_edit));
    }

    @Test
    public void comingDdaySortListsTodayThenComingThenPastNearestFirst() throws Exception {
        insert(day("Last week", -7));
        insert(day("Next month", 30));
        insert(day("Yesterday", -1));
        insert(day("Tomorrow", 1));
        insert(day("Last year", -365));
        // Option 2 gives the seed day, then coming days +1 and +30, then past days -1, -7 and
        // -365, each group nearest first.
        AppSettings.getInstance().setSortOption(2);
        start();

        awaitList(SEED, "Tomorrow", "Next month", "Yesterday", "Last week", "Last year");
    }

    @Test
    public void editModeDragMovesDayDownAndBackUp() throws Exception {
        insert(day("A", 1));
        insert(day("B", 2));
        insert(day("C", 3));
        AppSettings.getInstance().toggleGridView();
        start();
        awaitList("C", "B", "A", SEED);

        // Edit, offered in list mode under manual order, shows a drag handle on each row.
        clickMenu(R.id.action_edit);
        // Drags C from the top down to position 2 one swap at a time, and the new order is written
        // to the sequences.
        drag(0, 2, new String[]{"B", "C", "A", SEED}, new String[]{"B", "A", "C", SEED});
        assertEquals(Arrays.asList("B", "A", "C", SEED), stored());
        // Then back up from position 2 to the top, which restores the inserted order.
        drag(2, 0, new String[]{"B", "C", "A", SEED}, new String[]{"C", "B", "A", SEED});
        assertEquals(Arrays.asList("C", "B", "A", SEED), stored());

        // Back ends the action mode: handles hidden, left padding back
        View decor = activity.getWindow().getDecorView();
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertFalse(activity.isFinishing());
        View row = item(2).findViewById(R.id.item);
        assertEquals(View.GONE, row.findViewById(R.id.hand).getVisibility());
        assertEquals(row.getPaddingRight(), row.getPaddingLeft());
    }

    @Test
    public void gridLongPressOptionsDeleteSoftDeletesDay() throws Exception {
        insert(day("Trip", 3));
        start();
        awaitList("Trip", SEED);

        // In grid mode a long press selects the item and reveals its options.
        assertTrue(item(0).performLongClick());
        idle();
        assertEquals(View.VISIBLE, item(0).findViewById(R.id.options).getVisibility());
        assertTrue(item(0).findViewById(R.id.delete).performClick());

        awaitList(SEED);
        // The row stays in the table with day_deleted set.
        assertEquals(Arrays.asList("Trip (deleted)", SEED), stored());
    }

    @Test
    public void gridLongPressAgainOrTapClearsSelectionAndOptionsEditOpensForm() throws Exception {
        insert(day("Trip", 3));
        start();
        awaitList("Trip", SEED);

        item(0).performLongClick();
        idle();
        // A second long press on the selected item clears the selection.
        assertTrue(item(0).performLongClick());
        idle();
        assertEquals(View.GONE, item(0).findViewById(R.id.options).getVisibility());

        item(0).performLongClick();
        idle();
        // A tap while an item is selected only clears the selection, and no form is started.
        item(0).performClick();
        idle();
        assertEquals(View.GONE, item(0).findViewById(R.id.options).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());

        item(0).performLongClick();
        idle();
        item(0).findViewById(R.id.edit).performClick();
        Intent form = shadowOf(activity).getNextStartedActivity();
        assertEquals(DayFormActivity.class.getName(), form.getComponent().getClassName());
        // Trip is the first row inserted after the seed day, so its id is 2.
        assertEquals(2L, form.getLongExtra("id", 0));
        // Lets main-looper work due within 500 ms run before checking that the options closed
        // after the form opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, item(0).findViewById(R.id.options).getVisibility());
    }

    @Test
    public void listSwipeSoftDeletesDay() throws Exception {
        insert(day("Trip", 3));
        insert(day("Exam", 9));
        AppSettings.getInstance().toggleGridView();
        start();
        awaitList("Exam", "Trip", SEED);

        // Robolectric does not fling: call the fragment's callback as ItemTouchHelper would
        ItemTouchHelper.Callback swipe = ReflectionHelpers.getField(
                activity.getSupportFragmentManager().findFragmentById(R.id.content_frame), "dragCallback");
        RecyclerView rv = list();
        // Row 1 is Trip, since the list order is Exam, Trip, then the seed day.
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(1);
        swipe.onSelectedChanged(holder, ItemTouchHelper.ACTION_STATE_SWIPE);
        Canvas canvas = new Canvas(Bitmap.createBitmap(rv.getWidth(), rv.getHeight(), Bitmap.Config.ARGB_8888));
        // A full-width leftward offset, as at the end of a swipe, drawn onto a throwaway bitmap
        // canvas.
        swipe.onChildDraw(canvas, rv, holder, -rv.getWidth(), 0, ItemTouchHelper.ACTION_STATE_SWIPE, true);
        swipe.onSwiped(holder, ItemTouchHelper.LEFT);

        awaitList("Exam", SEED);
        // A swipe soft-deletes the same way as the grid's delete: the row stays, flagged.
        assertEquals(Arrays.asList("Exam", "Trip (deleted)", SEED), stored());
    }
}
