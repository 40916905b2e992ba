// Stand-in for the Drive service itself: one thread-safe in-process store of files and changes.
package com.google.api.services.drive.model;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.util.DateTime;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Files keep insertion order. Every insert, update and delete appends a change numbered from 1.
 * Ids and modified times stay unique and increasing across reset().
 */
public final class Store {
    public static final int DEFAULT_PAGE_SIZE = 100;
    private static final String URL_PREFIX = "drive-stub://files/";
    private static final String URL_SUFFIX = "/content";
    private static final Pattern IN_PARENTS =
            Pattern.compile("'([^']*)'\\s+in\\s+parents", Pattern.CASE_INSENSITIVE);
    private static final Pattern MIME_TYPE =
            Pattern.compile("mimeType\\s*=\\s*'([^']*)'", Pattern.CASE_INSENSITIVE);

    private static final Map<String, File> files = new LinkedHashMap<>();
    private static final Map<String, byte[]> contents = new HashMap<>();
    private static final List<Change> changes = new ArrayList<>();
    private static int pageSize = DEFAULT_PAGE_SIZE;
    private static long lastId;
    private static long lastModified;

    private Store() {
    }

    /** Empties the store and restores the default page size. */
    public static synchronized void reset() {
        files.clear();
        contents.clear();
        changes.clear();
        pageSize = DEFAULT_PAGE_SIZE;
    }

    /** Sets how many files or changes one list page holds. */
    public static synchronized void setPageSize(int size) {
        if (size < 1) {
            throw new IllegalArgumentException("page size " + size);
        }
        pageSize = size;
    }

    /** A copy of the file, or null when missing or deleted. */
    public static synchronized File file(String id) {
        File f = files.get(id);
        return f == null ? null : f.copy();
    }

    /** Copies of all live files, in insertion order. */
    public static synchronized List<File> files() {
        List<File> out = new ArrayList<>();
        for (File f : files.values()) {
            out.add(f.copy());
        }
        return out;
    }

    /** The file's content as UTF-8 text, or null when it has none or is missing. */
    public static synchronized String content(String id) {
        byte[] b = contents.get(id);
        return b == null ? null : new String(b, StandardCharsets.UTF_8);
    }

    public static synchronized long largestChangeId() {
        return changes.size();
    }

    public static synchronized About about() {
        return new About(changes.size());
    }

    public static synchronized File get(String id) throws GoogleJsonResponseException {
        return require(id).copy();
    }

    /** Inserts a file with the given title, mime type and parents; content may be null. */
    public static synchronized File insert(File meta, byte[] content) {
        File f = new File();
        f.id = "file" + (++lastId);
        f.title = meta.title;
        f.mimeType = meta.mimeType;
        f.parents = File.copyParents(meta.parents);
        f.created = new DateTime(tick());
        f.modified = f.created;
        setContent(f, content);
        files.put(f.id, f);
        return logChange(f);
    }

    /** Applies the non-null title, mime type and parents of meta; content null keeps the old. */
    public static synchronized File update(String id, File meta, byte[] content) throws GoogleJsonResponseException {
        File f = require(id);
        if (meta.title != null) {
            f.title = meta.title;
        }
        if (meta.mimeType != null) {
            f.mimeType = meta.mimeType;
        }
        if (meta.parents != null) {
            f.parents = File.copyParents(meta.parents);
        }
        if (content != null) {
            setContent(f, content);
        }
        f.modified = new DateTime(tick());
        return logChange(f);
    }

    public static synchronized void delete(String id) throws GoogleJsonResponseException {
        require(id);
        files.remove(id);
        contents.remove(id);
        changes.add(new Change(id, true, null));
    }

    /** One page of live files matching the query, starting at pageToken (an offset). */
    public static synchronized FileList list(String query, String pageToken) throws GoogleJsonResponseException {
        List<File> hits = new ArrayList<>(files.values());
        if (query != null && !query.trim().isEmpty()) {
            // Understands only and-joined "'id' in parents" and "mimeType = 'type'" clauses; other
            // parts of the real Drive query language, such as or, not, trashed or title contains,
            // fail here with 400.
            for (String clause : query.trim().split("(?i)\\s+and\\s+")) {
                Matcher in = IN_PARENTS.matcher(clause.trim());
                Matcher mime = MIME_TYPE.matcher(clause.trim());
                if (in.matches()) {
                    String parent = in.group(1);
                    hits.removeIf(f -> f.parents.stream().noneMatch(x -> parent.equals(x.getId())));
                } else if (mime.matches()) {
                    String type = mime.group(1);
                    hits.removeIf(f -> !type.equals(f.mimeType));
                } else {
                    throw new GoogleJsonResponseException(400, "Invalid query: " + clause);
                }
            }
        }
        int from = offset(pageToken);
        int to = Math.min(hits.size(), from + pageSize);
        List<File> page = new ArrayList<>();
        for (int n = from; n < to; n++) {
            page.add(hits.get(n).copy());
        }
        // The next page token is the decimal offset of the next hit, unlike the opaque tokens of
        // real Drive: page size 100 and 250 hits give tokens "100", then "200", then null.
        return new FileList(page, to < hits.size() ? String.valueOf(to) : null);
    }

    /** One page of changes with id >= start; pageToken, when set, is the change id to resume at. */
    public static synchronized ChangeList changes(long start, String pageToken) throws GoogleJsonResponseException {
        long from = pageToken == null || pageToken.isEmpty() ? start : offset(pageToken);
        int first = (int) Math.max(0, Math.min(from - 1, changes.size()));
        int to = Math.min(changes.size(), first + pageSize);
        List<Change> page = new ArrayList<>();
        for (int n = first; n < to; n++) {
            page.add(changes.get(n).copy());
        }
        // Here the token is the 1-based change id to resume at: page size 2 and 5 changes from
        // start 1 give changes 1 and 2 with token "3", then 3 and 4 with "5", then 5 with null.
        String next = to < changes.size() ? String.valueOf(to + 1) : null;
        return new ChangeList(page, changes.size(), next);
    }

    /** The content behind a download URL; 404 when unknown or without content. */
    public static synchronized byte[] download(String url) throws GoogleJsonResponseException {
        byte[] b = null;
        if (url != null && url.startsWith(URL_PREFIX) && url.endsWith(URL_SUFFIX)) {
            b = contents.get(url.substring(URL_PREFIX.length(), url.length() - URL_SUFFIX.length()));
        }
        if (b == null) {
            throw new GoogleJsonResponseException(404, "Not Found: " + url);
        }
        return b.clone();
    }

    private static File require(String id) throws GoogleJsonResponseException {
        File f = id == null ? null : files.get(id);
        if (f == null) {
            throw new GoogleJsonResponseException(404, "File not found: " + id);
        }
        return f;
    }

    private static int offset(String token) throws GoogleJsonResponseException {
        if (token == null || token.isEmpty()) {
            return 0;
        }
        try {
            return Math.max(0, Integer.parseInt(token));
        } catch (NumberFormatException e) {
            throw new GoogleJsonResponseException(400, "Invalid page token: " + token);
        }
    }

    private static long tick() {
        lastModified = Math.max(System.currentTimeMillis(), lastModified + 1);
        return lastModified;
    }

    private static void setContent(File f, byte[] content) {
        if (content == null) {
            return;
        }
        contents.put(f.id, content.clone());
        f.md5 = md5Hex(content);
        f.downloadUrl = URL_PREFIX + f.id + URL_SUFFIX;
    }

    private static File logChange(File f) {
        changes.add(new Change(f.id, false, f.copy()));
        return f.copy();
    }

    private static String md5Hex(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", x & 0xFF));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
