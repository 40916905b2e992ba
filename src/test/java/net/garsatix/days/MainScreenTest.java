/*
 * Tests the first screen on a fresh database. It forces sort option 0, grid view and no owned
 * purchase, then starts MainActivity and waits until the list shows a child. Then it checks the
 * seed row in the provider, the rendered cell and the version label in the opened drawer.
 */
package net.garsatix.days;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.iab.android.billing.util.IabHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import net.garsatix.days.provider.DayColumns;
import net.garsatix.days.ui.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @After
    public void tearDown() throws Exception {
        // Waits on WidgetTest's helper for background work this test started, before the next test
        // begins.
        WidgetTest.awaitBackgroundWork();
    }

    /** Job 1: a new database holds the seed day; the grid shows it and the drawer the version. */
    @Test
    public void opensWithSeedDayInGridAndVersionInDrawer() throws Exception {
        // AppSettings is a shared singleton that outlives each test, so every option this test
        // relies on is set explicitly.
        AppSettings.getInstance().setSortOption(0);
        // toggleGridView flips the mode, so it is called only when grid view is off; an
        // unconditional call would undo an earlier test's setting.
        if (!AppSettings.getInstance().isGridView()) {
            AppSettings.getInstance().toggleGridView();
        }
        // Clears any owned purchase left by another test, so this run is the free case.
        IabHelper.setOwnedPurchaseForTest(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = (RecyclerView) main.findViewById(android.R.id.list);
        // Polls at most 500 times with 10 ms sleeps, about five seconds. The rows reach the list
        // through work that posts back to the main looper, and the loop stops as soon as one child
        // is laid out.
        for (int i = 0; i < 500 && list.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        // The projection order fixes the indexes read below: 0 is the memo, 1 the sequence and 2
        // the deleted flag.
        Cursor c = main.getContentResolver().query(DayColumns.DAYS_URI,
                new String[]{"day_memo", "day_sequence", "day_deleted"}, null, null, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        String seed = main.getString(R.string.days_started);
        assertEquals(seed, c.getString(0));
        assertEquals(0, c.getInt(1) + c.getInt(2));
        c.close();

        assertTrue(main.getSupportActionBar().isShowing());
        assertEquals(1, list.getChildCount());
        View day = list.getChildAt(0);
        assertEquals(seed, ((TextView) day.findViewById(R.id.memo)).getText().toString());
        // The seed day's count reads just D, and its status is the d_day string.
        assertEquals("D", ((TextView) day.findViewById(R.id.days)).getText().toString());
        assertEquals(main.getString(R.string.d_day), ((TextView) day.findViewById(R.id.status)).getText().toString());

        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // Passing false opens the drawer without animation, so a single idle is enough before
        // isShown is checked.
        drawer.openDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();
        TextView version = (TextView) main.findViewById(R.id.version);
        assertTrue(version.isShown());
        assertEquals("Version 1.7.4", version.getText().toString());
    }
}
