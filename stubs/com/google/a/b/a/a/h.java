// Stand-in for the Drive Change model.
package com.google.a.b.a.a;

public class h {
    private final String fileId;
    private final boolean deleted;
    private final j file;

    h(String fileId, boolean deleted, j file) {
        this.fileId = fileId;
        this.deleted = deleted;
        this.file = file;
    }

    /** Whether the file was deleted. */
    public boolean a() {
        return deleted;
    }

    public String f() {
        return fileId;
    }

    /** The file as of this change, null when deleted. */
    public j e() {
        return file;
    }

    h copy() {
        return new h(fileId, deleted, file == null ? null : file.copy());
    }
}
