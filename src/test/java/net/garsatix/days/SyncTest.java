/*
 * Runs Drive sync passes by calling DaysSyncAdapter.onPerformSync directly on the test thread,
 * against the app's content provider and the Store class, whose static state setUp resets before
 * every test. Each sync test seeds local rows through the ContentResolver and remote files through
 * Store, runs one or more passes, then reads rows back by SQL selection and compares them with
 * Store's files and content. The two account tests start MainActivity instead, and flush
 * alternates main-looper idling with the paused executor that AsyncTask is routed to, so dialogs
 * and task results appear in a fixed order. An account counts as linked only when its name is
 * saved under auth_account_name, which link does; the unlinked test skips it.
 */
package net.garsatix.days;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.SyncResult;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.ParentReference;
import com.google.api.services.drive.model.Store;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.garsatix.days.model.DayFile;
import net.garsatix.days.provider.DayColumns;
import net.garsatix.days.sync.DaysSyncAdapter;
import net.garsatix.days.ui.MainActivity;
import net.garsatix.days.util.AccountHelper;

/**
 * Drive sync: the account choice from the drawer, and each sync case through the adapter the
 * framework gets from SyncService, against the in-process Drive store.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    /**
     * Names the app's provider. acquireContentProviderClient returns null for an unknown
     * authority, and tearDown would then fail on close; sync settings are also keyed by this
     * authority.
     */
    private static final String AUTHORITY = "net.garsatix.days";
    /**
     * Added to the shadow AccountManager in setUp. It is the only account there, so the chooser
     * dialog lists it at position 0.
     */
    private static final Account ACCOUNT = new Account("a@example.com", "com.google");

    /**
     * AsyncTask background parts run here only when runAll is called, so flush decides when they
     * run relative to main-looper messages.
     */
    private final PausedExecutorService background = new PausedExecutorService();
    private Application app;
    private ContentProviderClient client;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Store is used only through static methods, so its files would carry over from one test
        // to the next without this reset.
        Store.reset();
        // Without this, AsyncTasks would run on real threads and flush could not order their
        // background and result steps.
        ShadowPausedAsyncTask.overrideExecutor(background);
        shadowOf(AccountManager.get(app)).addAccount(ACCOUNT);
        // Passed to every onPerformSync call as the provider client, and closed in tearDown.
        client = app.getContentResolver().acquireContentProviderClient(AUTHORITY);
    }

    @After
    public void tearDown() throws Exception {
        client.close();
        // Waits for loaders and tasks still queued so they do not open the provider after this
        // test has ended.
        WidgetTest.awaitBackgroundWork();
    }

    @Test
    public void choosingAccountEnablesSyncAndShowsName() {
        shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView drawer = activity.findViewById(R.id.drawer_list);
        // Drawer position 1 is the account entry; after an account is chosen, the same position
        // holds the account name, as the assert on getItem(1) checks.
        drawer.performItemClick(null, 1, 1);
        flush();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        chooser.getListView().performItemClick(null, 0, 0);
        flush();

        // Choosing the account makes it syncable (1) with automatic sync on, and AccountHelper can
        // return a token for it.
        assertEquals(1, ContentResolver.getIsSyncable(ACCOUNT, AUTHORITY));
        assertTrue(ContentResolver.getSyncAutomatically(ACCOUNT, AUTHORITY));
        assertEquals(ACCOUNT.name, drawer.getAdapter().getItem(1));
        assertNotNull(AccountHelper.getToken(app));
    }

    @Test
    public void permissionRationaleAllowAsksAndRefusalClosesApp() {
        // With the rationale flag set, MainActivity first shows an explanation dialog, and only
        // its positive button leads to the actual GET_ACCOUNTS request.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.GET_ACCOUNTS, true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        flush();
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        flush();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.GET_ACCOUNTS, request.requestedPermissions[0]);
        assertFalse(activity.isFinishing());

        // Answering that request with a denial makes the activity finish, while before the answer
        // it was still running.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutLinkedAccountSyncIsTurnedOff() throws Exception {
        // Sync starts enabled, but link is not called, so no account name is saved; the pass turns
        // sync off (syncable 0, no automatic sync) and does not take in the remote file, leaving
        // one row.
        ContentResolver.setIsSyncable(ACCOUNT, AUTHORITY, 1);
        ContentResolver.setSyncAutomatically(ACCOUNT, AUTHORITY, true);
        remote("remote", 20200101, 5);
        sync();
        assertEquals(0, ContentResolver.getIsSyncable(ACCOUNT, AUTHORITY));
        assertFalse(ContentResolver.getSyncAutomatically(ACCOUNT, AUTHORITY));
        assertEquals(1, rows(null).size());
    }

    @Test
    public void firstSyncTakesInUnlinkedRemoteFilesAndRecordsPosition() throws Exception {
        link();
        // With a page size of 1, the three remote files come back one per page, so both day files
        // become rows only if the pass reads every page.
        Store.setPageSize(1);
        String one = remote("one", 20200101, 5);
        String two = remote("two", 20210202, 6);
        // A plain-text file under the same appdata parent; only the two JSON day files get rows,
        // since exactly two rows have a day_file_id.
        File other = new File().setTitle("x").setMimeType("text/plain");
        other.setParents(Collections.singletonList(new ParentReference().setId("appdata")));
        Store.insert(other, "x".getBytes(StandardCharsets.UTF_8));
        sync();

        assertEquals(2, rows("day_file_id IS NOT NULL").size());
        assertEquals("one", rows("day_file_id = '" + one + "'").get(0).getAsString("day_memo"));
        assertEquals(20210202, (int) rows("day_file_id = '" + two + "'").get(0)
                .getAsInteger("day_date"));
        // The first pass saves Store's largest change id under largest_change_ plus the account
        // name; the default -1 makes a missing key fail this check.
        assertEquals(Store.largestChangeId(), PreferenceManager.getDefaultSharedPreferences(app)
                .getLong("largest_change_" + ACCOUNT.name, -1));
        // the seed day is not uploaded by the first pass
        assertEquals(3, Store.files().size());
    }

    @Test
    public void nextSyncUploadsUnlinkedDaysAndLinksThem() throws Exception {
        link();
        sync();
        // Days added after the first pass have no day_file_id, so the second pass uploads them;
        // the one marked day_deleted is removed rather than uploaded.
        long id = addDay("trip", 20301224, 7);
        long dropped = addDay("dropped", 20301225, 8);
        ContentValues deleted = new ContentValues();
        deleted.put("day_deleted", true);
        app.getContentResolver().update(DayColumns.buildUriForId(dropped), deleted, null, null);
        sync();

        assertNull(row(dropped));
        ContentValues day = row(id);
        String fileId = day.getAsString("day_file_id");
        assertNotNull(fileId);
        File file = Store.file(fileId);
        // The title is the date number followed by a space, e.g. 20301224 gives "20301224 ", and
        // the file is JSON under the appdata parent.
        assertEquals("20301224 ", file.getTitle());
        assertEquals("appdata", file.getParents().get(0).getId());
        assertEquals("application/json", file.getMimeType());
        assertEquals("trip", json(Store.content(fileId)).memo);
        // After upload, the row's day_updated_at equals the file's modified time.
        assertEquals(file.getModifiedDate().getValue(), (long) day.getAsLong("day_updated_at"));
        // Two files: the seed day and trip, both uploaded by this second pass, as no row lacks a
        // file id; the dropped day never reaches Store.
        assertEquals(2, Store.files().size());
        assertEquals(0, rows("day_file_id IS NULL").size());
    }

    @Test
    public void remoteChangeComesIntoLocalRowAndLocalEditGoesOut() throws Exception {
        long id = linkedDay("trip");
        String fileId = row(id).getAsString("day_file_id");
        // The remote edit changes memo and date; the pass copies them into the row and sets
        // day_updated_at to the file's modified time.
        Store.update(fileId, new File(), day("moved", 20310101, 7));
        sync();
        ContentValues day = row(id);
        assertEquals("moved", day.getAsString("day_memo"));
        assertEquals(20310101, (int) day.getAsInteger("day_date"));
        assertEquals(Store.file(fileId).getModifiedDate().getValue(), (long) day.getAsLong("day_updated_at"));

        ContentValues edit = new ContentValues();
        edit.put("day_memo", "local");
        // One second past the file's modified time makes the local row the newer side, so the pass
        // uploads the memo and then stores the new file time back in the row.
        edit.put("day_updated_at", Store.file(fileId).getModifiedDate().getValue() + 1000);
        app.getContentResolver().update(DayColumns.buildUriForId(id), edit, null, null);
        sync();
        assertEquals("local", json(Store.content(fileId)).memo);
        assertEquals(Store.file(fileId).getModifiedDate().getValue(), (long) row(id).getAsLong("day_updated_at"));
    }

    @Test
    public void remoteDeletionDeletesLocalDay() throws Exception {
        long id = linkedDay("trip");
        Store.delete(row(id).getAsString("day_file_id"));
        sync();
        assertNull(row(id));
    }

    @Test
    public void localDeletionDeletesRemoteFile() throws Exception {
        long id = linkedDay("trip");
        String fileId = row(id).getAsString("day_file_id");
        ContentValues values = new ContentValues();
        values.put("day_deleted", true);
        // The deletion is stamped later than the file, so the pass deletes the remote file and
        // then the row itself.
        values.put("day_updated_at", Store.file(fileId).getModifiedDate().getValue() + 1000);
        app.getContentResolver().update(DayColumns.DAYS_URI, values, "_id = " + id, null);
        sync();
        assertNull(Store.file(fileId));
        assertNull(row(id));
    }

    @Test
    public void missingRemoteFileDeletesLinkedDay() throws Exception {
        long id = linkedDay("trip");
        ContentValues values = new ContentValues();
        // Store holds no file with this id, so the pass treats the linked file as gone and deletes
        // the row.
        values.put("day_file_id", "gone");
        app.getContentResolver().update(DayColumns.buildUriForId(id), values, null, null);
        sync();
        assertNull(row(id));
    }

    @Test
    public void newRemoteFileBecomesDayAndDuplicateSequencesAreRenumbered() throws Exception {
        long id = linkedDay("trip");
        // The remote day uses sequence 7, the same as trip's, to force a clash.
        String fileId = remote("other device", 20250505, 7);
        sync();

        List<ContentValues> days = rows("day_file_id = '" + fileId + "'");
        assertEquals(1, days.size());
        assertEquals("other device", days.get(0).getAsString("day_memo"));
        List<Integer> sequences = new ArrayList<>();
        // A bare column as selection keeps rows whose day_sequence is neither null nor zero; each
        // such value must be unique after the pass.
        for (ContentValues day : rows("day_sequence")) {
            assertFalse(sequences.contains(day.getAsInteger("day_sequence")));
            sequences.add(day.getAsInteger("day_sequence"));
        }
        assertEquals(3, rows(null).size());
        // Trip keeps 7, so the clash was resolved by giving another row a different sequence.
        assertEquals(7, (int) row(id).getAsInteger("day_sequence"));
    }

    /**
     * Calls the adapter directly, so the pass finishes before the asserts without any framework
     * scheduling.
     */
    private void sync() {
        new DaysSyncAdapter(app, false).onPerformSync(ACCOUNT, new Bundle(), AUTHORITY, client,
                new SyncResult());
    }

    private void link() {
        // commit writes the preference synchronously, so the very next sync sees the account as
        // linked.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("auth_account_name", ACCOUNT.name).commit();
    }

    /** Links the account, adds a local day at sequence 7 and syncs it up (first and next pass). */
    private long linkedDay(String memo) throws Exception {
        link();
        long id = addDay(memo, 20301224, 7);
        // The first pass does not upload local days, so a second pass is needed before the row
        // gets its day_file_id.
        sync();
        sync();
        assertNotNull(row(id).getAsString("day_file_id"));
        return id;
    }

    /**
     * Inserts through the provider with no day_file_id, so the next pass after the first treats
     * the row as unlinked; the id comes from the returned URI.
     */
    private long addDay(String memo, int date, int sequence) {
        ContentValues values = new ContentValues();
        values.put("day_memo", memo);
        values.put("day_date", date);
        values.put("day_style_id", 1);
        values.put("day_sequence", sequence);
        values.put("day_created_at", System.currentTimeMillis());
        return Long.parseLong(DayColumns.getIdFromUri(
                app.getContentResolver().insert(DayColumns.DAYS_URI, values)));
    }

    /**
     * Encodes a day as the JSON bytes Store keeps as file content, the form the adapter's uploads
     * are read back in.
     */
    private static byte[] day(String memo, int date, int sequence) {
        DayFile day = new DayFile();
        day.memo = memo;
        day.date = date;
        day.sequence = sequence;
        return new Gson().toJson(day, DayFile.class).getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Builds a remote day file the way the adapter's uploads look: title of date plus a space,
     * JSON MIME type, appdata parent. Returns Store's id.
     */
    private static String remote(String memo, int date, int sequence) {
        File meta = new File().setTitle(date + " ").setMimeType("application/json");
        meta.setParents(Collections.singletonList(new ParentReference().setId("appdata")));
        return Store.insert(meta, day(memo, date, sequence)).getId();
    }

    private static DayFile json(String text) {
        return new Gson().fromJson(text, DayFile.class);
    }

    /**
     * Null when no row has the id, which is how the deletion tests check a row is gone.
     */
    private ContentValues row(long id) {
        List<ContentValues> found = rows("_id = " + id);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * selection is raw SQL and null returns every row; ordering by _id makes get(0) the oldest
     * match.
     */
    private List<ContentValues> rows(String selection) {
        List<ContentValues> out = new ArrayList<>();
        try (Cursor c = app.getContentResolver().query(DayColumns.DAYS_URI, null, selection, null,
                "_id")) {
            while (c.moveToNext()) {
                ContentValues values = new ContentValues();
                android.database.DatabaseUtils.cursorRowToContentValues(c, values);
                out.add(values);
            }
        }
        return out;
    }

    /** Runs the AsyncTasks' background parts and then their results on the main looper. */
    private void flush() {
        // Repeats because one task's result may start another: idle runs main-looper messages such
        // as onPostExecute, and runAll runs queued background work and returns how many ran; it
        // stops once none was queued.
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (background.runAll() > 0);
    }
}
