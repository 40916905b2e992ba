/*
 * Keeps day entries in a local content provider in two-way sync with JSON files in one account's
 * Drive app-data folder. The constructor builds an authorized Drive client and loads the last
 * saved change ID. sync() then runs either a full first pass or an incremental pass. The first
 * pass lists every JSON app-data file, reconciles it with local rows that have a Drive file ID,
 * and inserts the rest. Later passes read only the Drive changes after the saved ID and reconcile
 * each linked row on a worker task from a shared thread pool. Modification timestamps decide which
 * side wins, and MD5 checksums decide whether content has to move.
 */
package net.garsatix.days.sync;

import android.accounts.Account;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentProviderClient;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.Change;
import com.google.api.services.drive.model.ChangeList;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.google.api.services.drive.model.ParentReference;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import net.garsatix.days.DebugLog;
import net.garsatix.days.model.DayFile;
import net.garsatix.days.provider.DayColumns;
import net.garsatix.days.service.DaysSequenceReorderService;

public class DriveSyncAdapter {

    /**
     * Static, so every adapter instance shares it, with one thread per available processor.
     * Callers wait on each Future, so an exception thrown inside a task comes back to them as an
     * ExecutionException.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(
            Runtime.getRuntime().availableProcessors());

    private Context context;
    private Account account;
    private ContentProviderClient providerClient;
    /**
     * Drive change ID that the last finished pass reached for this account. -1 means no pass has
     * been saved yet, which selects firstSync. fetchChangedDriveFiles also raises it while paging.
     */
    private long largestChangeId;
    /**
     * Null after a failed token fetch or client build, which makes sync() stop early.
     */
    private Drive driveService;
    /** Why building the client failed, other than access still to be granted; sync() throws it. */
    private IOException buildFailure;

    /**
     * Order matters: LocalFile reads positions 0 to 3 and COLUMN_INDEX holds positions 4 to 8, so
     * inserting or reordering an entry here means updating both.
     */
    private static final String[] DAY_COLUMNS = new String[] {
            "_id",
            "day_updated_at",
            "day_file_id",
            "day_deleted",
            "day_date",
            "day_memo",
            "day_style_id",
            "day_notifition",
            "day_sequence",
    };

    public DriveSyncAdapter(Context context, ContentProviderClient provider, Account account) {
        this.context = context;
        this.providerClient = provider;
        this.account = account;
        // Building the client requests an OAuth token, so construction can block on the network or
        // post a permission notification.
        this.driveService = buildDriveService();

        // Returns -1 when nothing is stored for this account.
        largestChangeId = loadLargestChangeId();
    }

    public void sync() throws OperationApplicationException, RemoteException, IOException,
            InterruptedException, ExecutionException {
        // Building the client failed, so the pass ends without touching local data: quietly when
        // the account still has to grant access, else with the failure.
        if (driveService == null) {
            if (buildFailure != null) {
                throw buildFailure;
            }
            return;
        }
        DebugLog.logFormat("Performing sync for %s", account.name);

        // -1 is the default from loadLargestChangeId, so an account with no saved ID always gets
        // the full pass.
        if (largestChangeId == -1) {
            // first sync
            firstSync();
        } else {
            syncLocalFiles();
        }
        DebugLog.logFormat("Done performing sync for %s", account.name);
    }

    private void firstSync() throws OperationApplicationException, RemoteException, IOException,
            InterruptedException, ExecutionException {
        DebugLog.logVerbose("Performing first sync");
        // Captured before listing, so any change made while the listing runs has a larger ID and
        // is seen by the next incremental pass, which starts at this ID plus one.
        long startingChangeId = fetchLargestChangeId();
        matchAppDataFiles();
        // Saved only after matching succeeds. If matching throws, the stored ID stays -1 and the
        // next sync repeats the full pass.
        saveLargestChangeId(startingChangeId);

        DebugLog.logVerbose("Done performing first sync: " + startingChangeId);
    }

    private void syncLocalFiles() throws OperationApplicationException, RemoteException,
            IOException, InterruptedException, ExecutionException {
        // shared by the worker tasks below, which remove entries concurrently
        Map<String, File> driveFiles = Collections.synchronizedMap(fetchChangedDriveFiles(largestChangeId));
        List<LocalFile> localFiles = queryLinkedLocalFiles();
        DebugLog.logFormat("Got local files synced: %d", localFiles.size());

        // One task per linked row. Waiting on every Future before going on makes sure each entry
        // that matches a local row has been removed from driveFiles first.
        List<Future> futures = new ArrayList<>();
        for (final LocalFile localFile : localFiles) {
            futures.add(EXECUTOR.submit(new LocalFileSyncTask(this, driveFiles, localFile)));
        }
        for (Future future : futures) {
            future.get();
        }

        // What remains are changed Drive files with no linked local row, plus null markers for
        // deletions of files never stored locally, which insertNewDriveFiles skips.
        if (!driveFiles.isEmpty()) {
            insertNewDriveFiles(driveFiles.values());
        }

        // Stores Drive's current ID rather than the one seen while paging, so changes made by this
        // pass's own updates are not fetched again.
        saveCurrentChangeId();

        // handle new local files
        insertNewLocalFiles();
    }

    private long loadLargestChangeId() {
        // The key includes the account name, so each account keeps its own position in the change
        // feed.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getLong("largest_change_" + account.name, -1);
    }

    // fill maps with current appdata files
    private void matchAppDataFiles() throws OperationApplicationException, RemoteException,
            IOException, InterruptedException, ExecutionException {
        Map<String, File> appdataMap = new HashMap<>();

        // Lists only JSON files whose parent is the app-data folder; the results are keyed by
        // Drive file ID in appdataMap.
        Drive.Files.List request = driveService.files().list()
                .setQ("'appdata' in parents AND mimeType = 'application/json'");
        // Each page is collected, then its next token is set; the loop ends once the token is null
        // or empty.
        do {
            FileList page = request.execute();
            for (File f : page.getItems()) {
                appdataMap.put(f.getId(), f);
            }
            request.setPageToken(page.getNextPageToken());
        } while (!TextUtils.isEmpty(request.getPageToken()));

        List<LocalFile> localFiles = queryLinkedLocalFiles();
        // Linked rows whose Drive ID does not appear in the listing are left untouched by this
        // pass.
        for (LocalFile localFile : localFiles) {
            String driveId = localFile.getDriveId();
            if (appdataMap.containsKey(driveId)) {
                // the Drive file is existing
                File driveFile = appdataMap.get(driveId);
                syncExistingFile(localFile.getUri(), localFile, driveFile);

                // remove the entry
                appdataMap.remove(driveId);
            }
        }

        // appdata map now contains only appdata files whose local databases aren't
        // pointing to it, let's insert them all!
        insertNewDriveFiles(appdataMap.values());
    }

    /**
     * Runs on a pool thread. A null value in driveFiles means the file was deleted on Drive, a
     * File means it changed, and an absent key means it did not show up in the changes.
     */
    void processLocalFile(Map<String, File> driveFiles, LocalFile localFile)
            throws RemoteException, IOException {
        String driveId = localFile.getDriveId();
        Uri localFileUri = localFile.getUri();
        DebugLog.logFormat("Processing local file with drive ID: %s", driveId);
        if (driveFiles.containsKey(driveId)) {
            File driveFile = driveFiles.get(driveId);
            if (driveFile == null) {
                // this is a deleted Drive file, so delete the local
                DebugLog.logFormat("  > Deleting local file: %s", driveId);
                providerClient.delete(localFileUri, null, null);
            } else {
                // a Drive file we know about, match dates
                syncExistingFile(localFileUri, localFile, driveFile);
            }

            // remove the entry if there is any
            driveFiles.remove(driveId);
        } else {
            // a local file that's gone in Drive changes, so let's double check then
            // delete locally
            try {
                // A file with no Drive changes is still fetched, so that local edits made since
                // the last pass can be pushed by syncExistingFile.
                File fileFromDrive = driveService.files().get(driveId).execute();
                syncExistingFile(localFileUri, localFile, fileFromDrive);
            } catch (GoogleJsonResponseException e) {
                if (e.getStatusCode() == 404) {
                    DebugLog.logFormat("Not found  > Deleting local file: %s", driveId);
                    // it's 404, delete the local
                    providerClient.delete(localFileUri, null, null);
                } else {
                    // Any other HTTP status propagates and reaches sync() as an ExecutionException
                    // from future.get().
                    throw e;
                }
            }
        }
    }

    void uploadLocalFile(LocalFile localFile) throws RemoteException, IOException {
        Uri uri = localFile.getUri();
        // A row with no Drive file ID never reached Drive, so a local delete is all that is
        // needed.
        if (localFile.isDeleted()) {
            // nothing to do here, just delete the local entry
            providerClient.delete(uri, null, null);
        } else {
            DayFile day = localFile.getDayFile();
            // not yet on Drive
            File dFile = new File();
            dFile.setTitle(day.getFileTitle());
            dFile.setMimeType("application/json");
            // The reserved parent ID "appdata" places the file in the app-data folder that
            // matchAppDataFiles lists.
            dFile.setParents(Collections.singletonList(new ParentReference().setId("appdata")));
            String memo = new Gson().toJson(day, DayFile.class);
            File inserted = null;
            // Empty JSON leads to a metadata-only insert with no body.
            if (memo != null && memo.length() > 0) {
                inserted = driveService.files().insert(dFile,
                        ByteArrayContent.fromString("application/json", memo)).execute();
            } else {
                inserted = driveService.files().insert(dFile).execute();
            }
            // Copying Drive's own modified date makes the next timestamp comparison in
            // syncExistingFile equal, so the new file is neither pushed nor pulled again. Setting
            // day_file_id moves the row into the linked query.
            ContentValues values = new ContentValues();
            values.put("day_updated_at", inserted.getModifiedDate().getValue());
            values.put("day_created_at", inserted.getCreatedDate().getValue());
            values.put("day_file_id", inserted.getId());
            providerClient.update(uri, values, null, null);
        }
    }

    private void saveLargestChangeId(long largestChangeId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // apply() writes in the background; the field is updated right away so the rest of this
        // pass sees the new value.
        prefs.edit().putLong("largest_change_" + account.name, largestChangeId).apply();
        this.largestChangeId = largestChangeId;
    }

    private void saveCurrentChangeId() throws IOException {
        // Asks Drive for its current largest change ID, so every change up to this moment is
        // skipped next time.
        saveLargestChangeId(fetchLargestChangeId());
    }

    // Build a new authorized API client service.
    private Drive buildDriveService() {
        if (driveService != null) {
            return driveService;
        }

        try {
            Set<String> scopes = new HashSet<>();
            // Only the app-data scope is requested, so the client can reach just this app's hidden
            // folder.
            scopes.add("https://www.googleapis.com/auth/drive.appdata");
            GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(context, scopes);
            credential.setSelectedAccountName(account.name);

            // Fetching the token here makes an authorization failure show up while the client is
            // built, rather than on the first Drive call.
            credential.getToken();

            driveService = new Drive.Builder(AndroidHttp.newCompatibleTransport(), new GsonFactory(),
                    credential).setApplicationName("365 Days").build();
        } catch (Exception e) {
            Log.e("DriveSyncAdapter", "Failed to get token");
            // This exception carries an Intent from getIntent() for granting access. It is posted as a
            // notification because a sync has no visible activity to show it from.
            if (e instanceof UserRecoverableAuthIOException) {
                UserRecoverableAuthIOException ue = (UserRecoverableAuthIOException) e;
                // User has to allow access before sync.
                NotificationManager nm = (NotificationManager)
                        context.getSystemService(Context.NOTIFICATION_SERVICE);
                Intent intent = ue.getIntent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(
                        Intent.FLAG_FROM_BACKGROUND);
                // Request code 0 and no flags.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

                Notification n = new NotificationCompat.Builder(context)
                        .setSmallIcon(android.R.drawable.ic_dialog_alert)
                        .setTicker("Permission requested for 365 Days sync")
                        .setContentTitle("Permission requested for 365 Days sync")
                        .setContentText("for account " + account.name)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true).build();
                // Fixed ID 0, so a later permission request replaces this notification instead of
                // adding another.
                nm.notify(0, n);
            } else {
                e.printStackTrace();
                // Non-IO exceptions are wrapped so that sync() can rethrow the failure through its
                // IOException clause.
                buildFailure = e instanceof IOException ? (IOException) e : new IOException(e);
            }
        }
        // Null after any failure; sync() checks for this.
        return driveService;
    }

    /**
     * Rows that already have a Drive file ID, including those marked deleted. A null cursor yields
     * an empty list.
     */
    private List<LocalFile> queryLinkedLocalFiles() throws RemoteException {
        List<LocalFile> localFiles = new ArrayList<>();
        Cursor localCursor = null;
        try {
            localCursor = providerClient.query(DayColumns.DAYS_URI, DAY_COLUMNS,
                    "day_file_id IS NOT NULL", null, null);
            if (localCursor != null) {
                while (localCursor.moveToNext()) {
                    localFiles.add(new LocalFile(localCursor));
                }
            }
        } finally {
            if (localCursor != null) {
                localCursor.close();
                localCursor = null;
            }
        }
        return localFiles;
    }

    /**
     * Rows never uploaded; insertNewLocalFiles uploads them or drops them if they are marked
     * deleted.
     */
    private List<LocalFile> queryUnlinkedLocalFiles() throws RemoteException {
        List<LocalFile> localFiles = new ArrayList<>();
        Cursor localCursor = null;
        try {
            localCursor = providerClient.query(DayColumns.DAYS_URI, DAY_COLUMNS,
                    "day_file_id IS NULL", null, null);
            if (localCursor != null) {
                while (localCursor.moveToNext()) {
                    localFiles.add(new LocalFile(localCursor));
                }
            }
        } finally {
            if (localCursor != null) {
                localCursor.close();
                localCursor = null;
            }
        }
        return localFiles;
    }

    /**
     * Returns a map from file ID to the latest File for changed JSON files, or to null for
     * deletions. Changes to non-JSON files are dropped, and a later change to the same ID
     * overwrites an earlier one.
     */
    private Map<String, File> fetchChangedDriveFiles(long startingChangeId) throws IOException {
        Map<String, File> driveFiles = new HashMap<>();
        // fetch only files that have changed since the last sync's finish
        // start from the next change ID from the last sync
        Drive.Changes.List request = driveService.changes().list()
                .setStartChangeId(startingChangeId + 1);
        do {
            ChangeList changesList = request.execute();
            long changeId = changesList.getLargestChangeId();
            for (Change change : changesList.getItems()) {
                // The null value is the deletion marker that processLocalFile acts on.
                if (change.getDeleted()) {
                    driveFiles.put(change.getFileId(), null);
                } else if ("application/json".equals(change.getFile().getMimeType())) {
                    driveFiles.put(change.getFileId(), change.getFile());
                }
            }
            // Keeps the largest ID seen across pages in the field.
            if (changeId > largestChangeId) {
                largestChangeId = changeId;
            }
            request.setPageToken(changesList.getNextPageToken());
        } while (!TextUtils.isEmpty(request.getPageToken()));
        DebugLog.logFormat("Got changed Drive files: %d, startChangedId: %d",
                driveFiles.size(), startingChangeId + 1);
        return driveFiles;
    }

    private long fetchLargestChangeId() throws IOException {
        // Restricting fields to largestChangeId keeps the response down to that one value.
        return driveService.about().get().setFields("largestChangeId").execute().getLargestChangeId();
    }

    /**
     * Example: local 2000 against Drive 1500 pushes the local entry to Drive; local 1500 against
     * Drive 2000 pulls from Drive and stores 2000 locally.
     */
    private void syncExistingFile(Uri localFileUri, LocalFile localFile, File driveFile)
            throws RemoteException, IOException {
        long localModifiedAt = localFile.getModifiedAt();
        long driveModifiedAt = driveFile.getModifiedDate().getValue();
        // Equal timestamps mean both sides are in step, so nothing is done, even for a row marked
        // deleted.
        if (localModifiedAt != driveModifiedAt) {
            DebugLog.logVerbose("Modification dates: " + localModifiedAt
                    + " - " + driveModifiedAt);
            // modification dates differ
            if (localFile.isDeleted()) {
                // file is deleted locally
                // Delete from Drive
                DebugLog.logVerbose("  > Deleting Drive file.");
                // A deleted row with a differing timestamp removes the Drive file first and then
                // the local row, so an exception from Drive leaves the local row for the next
                // pass.
                driveService.files()
                        .delete(driveFile.getId())
                        .execute();

                // delete the local file
                providerClient.delete(localFileUri, null, null);
            } else if (localModifiedAt > driveModifiedAt) {
                // local modified last, update Drive
                DayFile day = localFile.getDayFile();
                // This is the same serialization uploadLocalFile uses, so its MD5 can be compared
                // with the checksum Drive reports for the stored body.
                String newContent = new Gson().toJson(day, DayFile.class);
                DebugLog.logVerbose("  > Updating Drive file.");

                driveFile.setTitle(day.getFileTitle());
                // When the MD5 of the new JSON equals the remote file's MD5 checksum, only metadata
                // (including the title set above) is sent; otherwise the body is uploaded too.
                if (md5Hex(newContent).equals(driveFile.getMd5Checksum())) {
                    DebugLog.logVerbose("update meta");
                    driveFile = driveService.files()
                            .update(driveFile.getId(), driveFile).execute();
                } else {
                    DebugLog.logVerbose("update meta and content");
                    driveFile = driveService.files()
                            .update(driveFile.getId(), driveFile,
                                    ByteArrayContent.fromString("application/json", newContent)).execute();
                }

                ContentValues values = new ContentValues();
                // Drive assigns a new modified date on update, and storing it makes both sides
                // equal for the next comparison.
                values.put("day_updated_at", driveFile.getModifiedDate().getValue());

                providerClient.update(localFileUri, values, null, null);
            } else if (localModifiedAt < driveModifiedAt) {
                // Drive modified last, update local
                DayFile oldDay = localFile.getDayFile();
                // The current local row is serialized so its MD5 can be compared against Drive's
                // checksum.
                String oldContent = new Gson().toJson(oldDay, DayFile.class);
                DebugLog.logVerbose("  > Updating local file.");
                ContentValues values = new ContentValues();
                // The timestamp is always adopted; the body is downloaded only when the checksums
                // differ, so a change to metadata alone costs no download.
                values.put("day_updated_at", driveModifiedAt);
                if (!md5Hex(oldContent).equals(driveFile.getMd5Checksum())) {
                    DebugLog.logVerbose("data changed");
                    DayFile newDay = new Gson()
                            .fromJson(fetchFileContent(driveFile), DayFile.class);
                    values.put("day_date", newDay.date);
                    values.put("day_memo", newDay.memo);
                    values.put("day_style_id", newDay.style_id);
                    values.put("day_notifition", newDay.notification);
                    values.put("day_sequence", newDay.sequence);
                }

                providerClient.update(localFileUri, values, null, null);
            }
        }
    }

    private void insertNewDriveFiles(Collection<File> newFiles) throws OperationApplicationException,
            RemoteException, InterruptedException, ExecutionException {
        // An empty collection returns before the batch and the sequence reorder.
        if (newFiles.isEmpty()) {
            return;
        }

        ArrayList<ContentProviderOperation> opList = new ArrayList<ContentProviderOperation>();
        DebugLog.logFormat("Inserting new Drive files: %d", newFiles.size());

        List<Future> futures = new ArrayList<>();
        for (File file : newFiles) {
            // Null entries are deletion markers for files never stored locally and have nothing to
            // insert.
            if (file != null) {
                futures.add(EXECUTOR.submit(new InsertDriveFileTask(this, file)));
            }
        }

        // Results are taken in submission order. One failed download throws here before applyBatch
        // runs, so none of the rows are inserted.
        for (Future future : futures) {
            opList.add((ContentProviderOperation) future.get());
        }
        providerClient.applyBatch(opList);
        // Runs after the batch because the inserted rows carry sequence values taken from Drive.
        DaysSequenceReorderService.reorderSequences(context);
    }

    private void insertNewLocalFiles()
            throws RemoteException, IOException, InterruptedException, ExecutionException {
        List<LocalFile> localFiles = queryUnlinkedLocalFiles();
        if (localFiles.isEmpty()) {
            return;
        }

        DebugLog.logFormat("Inserting new local files: %d", localFiles.size());

        List<Future> futures = new ArrayList<>();
        for (LocalFile localFile : localFiles) {
            futures.add(EXECUTOR.submit(new InsertLocalFileTask(this, localFile)));
        }

        for (Future future : futures) {
            future.get();
        }
        // Saves again after the uploads, so the changes the uploads themselves created fall at or
        // below the stored ID and are not read back as remote changes.
        saveCurrentChangeId();
    }

    ContentProviderOperation buildInsertOperation(Uri uri, final File driveFile)
            throws IOException {
        // Downloads the body and parses it as a DayFile on the calling pool thread.
        DayFile day = new Gson()
                .fromJson(fetchFileContent(driveFile), DayFile.class);

        ContentValues values = new ContentValues();
        values.put("day_date", day.date);
        values.put("day_memo", day.memo);
        values.put("day_style_id", day.style_id);
        values.put("day_notifition", day.notification);
        values.put("day_sequence", day.sequence);
        // The file ID and Drive's timestamps link the new row, so the next comparison sees both
        // sides as equal.
        values.put("day_file_id", driveFile.getId());
        values.put("day_updated_at", driveFile.getModifiedDate().getValue());
        values.put("day_created_at", driveFile.getCreatedDate().getValue());
        return ContentProviderOperation.newInsert(uri).withValues(values).build();
    }

    public String fetchFileContent(File file) throws IOException {
        String content = null;
        // When the download URL is null or empty, no request is made and null is returned.
        if (file.getDownloadUrl() != null && file.getDownloadUrl().length() > 0) {
            GenericUrl rqt = new GenericUrl(file.getDownloadUrl());
            // Uses the Drive client's request factory, so the download carries the same
            // credential.
            HttpResponse rsp = driveService.getRequestFactory().buildGetRequest(rqt).execute();
            InputStream is = null;
            try {
                is = rsp.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                StringBuilder builder = new StringBuilder();
                char[] buffer = new char[1024];
                int count = -1;
                // Reads in chunks of 1024 characters until read() returns -1 at the end of the
                // stream.
                while ((count = reader.read(buffer)) > 0) {
                    builder.append(buffer, 0, count);
                }
                content = builder.toString();
            } finally {
                if (is != null) {
                    is.close();
                }
            }
        }

        return content;
    }

    /**
     * Lowercase hex MD5 of the UTF-8 bytes, always 32 characters, in the same form as Drive's
     * md5Checksum.
     */
    public static String md5Hex(String in) {
        byte[] hash = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            hash = digest.digest(in.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }

        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // Pads single-digit bytes: 0x0A becomes "0a", not "a". The mask turns a negative byte
            // such as -1 into 0xFF, which gives "ff".
            if ((b & 0xFF) < 0x10) {
                hex.append("0");
            }
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }

    /* package */ static DayFile dayFileFromCursor(Cursor c) {
        // Reads fixed positions from COLUMN_INDEX, so the cursor has to come from a query with the
        // DAY_COLUMNS projection.
        DayFile dayFile = new DayFile();
        dayFile.date = c.getInt(COLUMN_INDEX.DATE);
        dayFile.memo = c.getString(COLUMN_INDEX.MEMO);
        dayFile.style_id = c.getInt(COLUMN_INDEX.STYLE_ID);
        dayFile.sequence = c.getInt(COLUMN_INDEX.SEQUENCE);
        dayFile.notification = c.getInt(COLUMN_INDEX.NOTIFITION);

        return dayFile;
    }

    public static void requestSync(Account account) {
        Bundle bundle = new Bundle();
        // Marks the request as started by the user.
        bundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);

        // The authority string has to match the one the sync adapter is registered for.
        ContentResolver.requestSync(account, "net.garsatix.days", bundle);
    }

    /**
     * Positions in DAY_COLUMNS for the fields that dayFileFromCursor reads.
     */
    private class COLUMN_INDEX {
        private static final int DATE = 4;
        private static final int MEMO = 5;
        private static final int STYLE_ID = 6;
        private static final int NOTIFITION = 7;
        private static final int SEQUENCE = 8;
    }
}
