/*
 * Tests how owning premium changes MainActivity: the add-day limit, the purchase flow from the
 * limit dialog, drawer entries, the ad in the content container, and the status-bar notification
 * with its close action. setUp resets shared singletons and grants GET_ACCOUNTS before each test.
 * launch tops the provider up to an exact row count and pumps the main looper until the list
 * fragment reports that count. The small helpers read drawer labels, count AdView children and
 * click Add.
 */
package net.garsatix.days;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.iab.android.billing.util.IabHelper;
import com.iab.android.billing.util.OnIabPurchaseFinishedListener;
import com.iab.android.billing.util.Purchase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

import net.garsatix.days.model.DayFormModel;
import net.garsatix.days.provider.DayColumns;
import net.garsatix.days.service.FixedDaysOnStatusService;
import net.garsatix.days.ui.BillingManager;
import net.garsatix.days.ui.DayFormActivity;
import net.garsatix.days.ui.DaysListFragment;
import net.garsatix.days.ui.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class PremiumTest {

    /**
     * The drawer labels as drawerItems joins them for a free user. For a premium user the last
     * entry is Show on status bar instead.
     */
    private static final String FREE_DRAWER = "Send feedback, Link Google account, Upgrade to premium";

    private Context context;
    /**
     * Holds the latest launch's controller, so a test can recreate, pause or resume that activity;
     * each launch call replaces it.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        IabHelper.setOwnedPurchaseForTest(null);
        // The status-bar flag starts off, so the status-bar test begins unchecked and no
        // notification carries over from another test.
        AppSettings.getInstance().setFixedOnStatusBar(false);
        AppSettings.getInstance().setSortOption(0);
        if (!AppSettings.getInstance().isGridView()) {
            AppSettings.getInstance().toggleGridView();
        }
    }

    @After
    public void tearDown() throws Exception {
        WidgetTest.awaitBackgroundWork();
    }

    /** Adds days up to a total of days (a new database holds the seed day), then launches MainActivity. */
    private MainActivity launch(boolean later, int days) throws InterruptedException {
        if (later) {
            // launch_count 1 makes this a later launch, which adOnlyAfterFirstLaunchForFreeUser
            // shows is when a free user gets an ad. commit writes synchronously, so the value is
            // stored before the activity reads it.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("launch_count", 1).commit();
        }
        // Inserts only the shortfall above the current row count. In one test, launch(false, 9)
        // followed by launch(false, 10) first finds the seed row and inserts 8 ("Day 1" to "Day
        // 8"), then finds 9 and inserts 1. Rows beyond days are never removed, so the assert below
        // would then fail.
        Cursor cursor = context.getContentResolver().query(DayColumns.DAYS_URI, null, null, null, null);
        for (int i = cursor.getCount(); i < days; i++) {
            DayFormModel model = new DayFormModel(null);
            model.setMemo("Day " + i);
            context.getContentResolver().insert(DayColumns.DAYS_URI, model.getContentValues());
        }
        cursor.close();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        DaysListFragment list = (DaysListFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.content_frame);
        // The loader and the billing stand-in answer through the main looper.
        for (int i = 0; i < 300 && list.getItemCount() != days; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle after the count matches runs callbacks posted in that same pass before the
        // count is asserted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(days, list.getItemCount());
        return activity;
    }

    private static ListView drawer(Activity activity) {
        return (ListView) activity.findViewById(R.id.drawer_list);
    }

    /**
     * Joins each adapter item's string form with ", ", with no separator before index 0.
     */
    private static String drawerItems(Activity activity) {
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < drawer(activity).getAdapter().getCount(); i++) {
            items.append(i == 0 ? "" : ", ").append(drawer(activity).getAdapter().getItem(i));
        }
        return items.toString();
    }

    /**
     * Counts only direct AdView children of content_container; an ad nested deeper would not be
     * counted.
     */
    private static int adCount(Activity activity) {
        ViewGroup container = (ViewGroup) activity.findViewById(R.id.content_container);
        int count = 0;
        for (int i = 0; i < container.getChildCount(); i++) {
            count += container.getChildAt(i) instanceof AdView ? 1 : 0;
        }
        return count;
    }

    /**
     * Returns the next started intent, or null when the click started no activity. The tests use
     * that null to tell the limit dialog from the day form.
     */
    private static Intent clickAdd(MainActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.action_add_day);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void dayLimitAppliesToFreeUsersAtTenDays() throws Exception {
        MainActivity nine = launch(false, 9);
        assertEquals(DayFormActivity.class.getName(), clickAdd(nine).getComponent().getClassName());
        assertNull(ShadowDialog.getLatestDialog());

        MainActivity ten = launch(false, 10);
        assertNull(clickAdd(ten));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(context.getString(R.string.max_days_exceed, 10),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // Premium users have no limit.
        IabHelper.setOwnedPurchaseForTest(new Purchase("premium"));
        MainActivity premium = launch(false, 10);
        assertNotNull(clickAdd(premium));
    }

    @Test
    public void upgradeButtonStartsPurchaseThatEndsUnpaid() throws Exception {
        // A later launch with ten rows, so clicking Add reaches the limit dialog and a free user
        // also gets an ad.
        MainActivity activity = launch(true, 10);
        final List<String> skus = new ArrayList<String>();
        // Replaces the helper inside the activity's private purchaseManager field with a subclass
        // that records each SKU before running the normal flow. Both field names must match the
        // private names exactly, or ReflectionHelpers throws.
        Object manager = ReflectionHelpers.getField(activity, "purchaseManager");
        ReflectionHelpers.setField(manager, "helper", new IabHelper(activity, "") {
            @Override
            public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                    OnIabPurchaseFinishedListener l) {
                skus.add(sku);
                super.launchPurchaseFlow(act, sku, requestCode, l);
            }
        });
        clickAdd(activity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The limit dialog's positive button is what starts the purchase.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one purchase flow, for the SKU premium. Because it ends unpaid, the user keeps
        // the free drawer and the one ad of a later launch.
        assertEquals("[premium]", skus.toString());
        assertFalse(BillingManager.isPremium(activity));
        assertEquals(FREE_DRAWER, drawerItems(activity));
        assertEquals(1, adCount(activity));
    }

    @Test
    public void ownedPremiumGivesStatusEntryAndNoAd() throws Exception {
        IabHelper.setOwnedPurchaseForTest(new Purchase("premium"));
        // A later launch with only the seed row. Premium still shows no ad, and its third drawer
        // entry differs from the free one.
        MainActivity activity = launch(true, 1);

        assertTrue(BillingManager.isPremium(activity));
        assertEquals("Send feedback, Link Google account, Show on status bar", drawerItems(activity));
        assertEquals(0, adCount(activity));
    }

    @Test
    public void adOnlyAfterFirstLaunchForFreeUser() throws Exception {
        MainActivity first = launch(false, 1);
        assertEquals(0, adCount(first));
        assertEquals(FREE_DRAWER, drawerItems(first));
        // Turning the phone recreates the screen, which is still the first launch.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, adCount(controller.get()));

        // This second launch replaces controller, so the pause and resume below act on the later
        // activity.
        MainActivity later = launch(false, 1);
        assertEquals(1, adCount(later));
        // Leaving the screen and coming back resumes the ad; only onDestroy destroys it.
        controller.pause().resume();
        ViewGroup container = (ViewGroup) later.findViewById(R.id.content_container);
        // Reads the last child of content_container as the ad; if that child were any other view,
        // the cast would throw.
        AdView ad = (AdView) container.getChildAt(container.getChildCount() - 1);
        assertEquals("Ad placeholder", ad.getText().toString());
    }

    @Test
    public void statusBarEntryShowsNotificationAndCloseActionCancelsIt() throws Exception {
        IabHelper.setOwnedPurchaseForTest(new Purchase("premium"));
        MainActivity activity = launch(true, 1);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        ListView list = drawer(activity);
        // Index 2 is the third entry, Show on status bar for a premium user. The row view comes
        // from the adapter because the ListView may not have laid that row out.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        assertTrue(AppSettings.getInstance().isFixedOnStatusBar());
        assertTrue(((CheckedTextView) list.getAdapter().getView(2, null, list)).isChecked());
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        // An ongoing notification cannot be swiped away, so the close action is the only way to
        // remove it.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(R.drawable.ic_stat_default, notification.getSmallIcon().getResId());
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("Days started  "));
        // The first action's PendingIntent holds the close intent. filterEquals compares the
        // fields used for intent resolution, not the extras.
        Intent close = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        assertTrue(close.filterEquals(FixedDaysOnStatusService.createCloseIntent(context)));

        // A one-element array lets the anonymous observer record the change.
        final boolean[] refreshed = new boolean[1];
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                refreshed[0] = true;
            }
        });
        // Calls onHandleIntent through reflection with the saved close intent, so the handler runs
        // directly on the test thread.
        FixedDaysOnStatusService service = Robolectric.buildService(FixedDaysOnStatusService.class).create().get();
        ReflectionHelpers.callInstanceMethod(service, "onHandleIntent", ClassParameter.from(Intent.class, close));
        shadowOf(Looper.getMainLooper()).idle();

        // Handling the close intent cancels the notification, clears the setting and notifies the
        // drawer adapter's observers.
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
        assertFalse(AppSettings.getInstance().isFixedOnStatusBar());
        assertTrue(refreshed[0]);
    }
}
