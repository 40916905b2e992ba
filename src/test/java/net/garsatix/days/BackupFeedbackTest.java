/*
 * Robolectric tests for the backup restore, the drawer's feedback entry and the recommended-app
 * entry of MainActivity. Each test launches the real activity and idles the main looper so that
 * posted work settles. It then inspects started intents, dialogs or ContentResolver sync state.
 * setUp clears any owned purchase so launches start as a free user, and tearDown waits for
 * background work so it cannot spill into the next test.
 */
package net.garsatix.days;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.iab.android.billing.util.IabHelper;
import com.iab.android.billing.util.Purchase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.BackupDataInputBuilder;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import net.garsatix.days.ui.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class BackupFeedbackTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Granted up front so that account checks during launch or restore see the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        // Null means no owned purchase, so every launch sees a free user until a test sets one.
        IabHelper.setOwnedPurchaseForTest(null);
    }

    @After
    public void tearDown() throws Exception {
        WidgetTest.awaitBackgroundWork();
    }

    private static MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the main-looper work queued during setup, so views reflect it before the test
        // looks.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Intent clickFeedback(MainActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.drawer_list);
        // performItemClick takes a view, so one is built from the adapter for position 0, which
        // these tests treat as the feedback entry.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Null when the click started no activity, which the test without a mail app relies on.
        return shadowOf(activity).getNextStartedActivity();
    }

    private void restore() throws Exception {
        // newState stays open: closing it needs java.io opened to Robolectric on Java 17.
        TheBackupAgent agent = Robolectric.buildBackupAgent(TheBackupAgent.class).create().get();
        File state = new File(context.getCacheDir(), "state");
        ParcelFileDescriptor newState = ParcelFileDescriptor.open(state,
                ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_READ_WRITE);
        // Restores from an empty backup data stream, so the test sees only what onRestore does
        // besides reading entries, here the sync settings.
        agent.onRestore(BackupDataInputBuilder.newBuilder().build(), 174, newState);
    }

    @Test
    public void restoreTurnsSyncOnForSavedAccountOnly() throws Exception {
        Account account = new Account("user@example.com", "com.google");
        restore();
        // Before any account name is saved, the restore must leave sync off: not syncable and no
        // automatic sync.
        assertNotEquals(1, ContentResolver.getIsSyncable(account, "net.garsatix.days"));
        assertEquals(false, ContentResolver.getSyncAutomatically(account, "net.garsatix.days"));

        // This is the key AccountHelper keeps the linked account name under. commit writes it
        // synchronously, so the next restore reads it.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("auth_account_name", "user@example.com").commit();
        restore();
        assertEquals(1, ContentResolver.getIsSyncable(account, "net.garsatix.days"));
        assertTrue(ContentResolver.getSyncAutomatically(account, "net.garsatix.days"));
    }

    @Test
    public void feedbackOpensMailChooserWhenMailAppResolves() {
        ComponentName mailApp = new ComponentName("com.example.mail", "com.example.mail.Compose");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("mailto");
        // An activity with a SENDTO mailto filter makes the mail intent resolve, and that is what
        // sends the feedback entry down the chooser path.
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(mailApp);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(mailApp, filter);
        MainActivity activity = launch();

        Intent chooser = clickFeedback(activity);
        // The mail intent is wrapped in a chooser whose title is the feedback label.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Send feedback", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("support@app.example", mail.getData().getSchemeSpecificPart());
        assertEquals("Days 1.7.4", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Model: "));

        // Premium users' subject carries a "p".
        IabHelper.setOwnedPurchaseForTest(new Purchase("premium"));
        // A fresh launch picks up the owned purchase set just above; the subject is then the free
        // one with a trailing p.
        MainActivity premium = launch();
        Intent premiumMail = clickFeedback(premium).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Days 1.7.4p", premiumMail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void feedbackShowsAddressWithoutMailApp() {
        MainActivity activity = launch();
        // With nothing to resolve the mail intent, no activity starts and a dialog shows the
        // address instead.
        assertNull(clickFeedback(activity));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("support@app.example",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void recommendedAppOpensStorePageUnlessInstalled() {
        MainActivity activity = launch();
        View entry = activity.findViewById(R.id.recommended_app);
        assertEquals(View.VISIBLE, entry.getVisibility());
        entry.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.example.myappfinder", intent.getDataString());

        // Once the package is installed, a fresh launch hides the entry entirely instead of
        // offering the store page.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.myappfinder";
        shadowOf(context.getPackageManager()).installPackage(installed);
        assertEquals(View.GONE, launch().findViewById(R.id.recommended_app).getVisibility());
    }
}
