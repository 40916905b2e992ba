// Stand-in for the Drive Change model.
package com.google.api.services.drive.model;

public class Change {
    private final String fileId;
    private final boolean deleted;
    private final File file;

    Change(String fileId, boolean deleted, File file) {
        this.fileId = fileId;
        this.deleted = deleted;
        this.file = file;
    }

    /** Whether the file was deleted. */
    public Boolean getDeleted() {
        return deleted;
    }

    public String getFileId() {
        return fileId;
    }

    /** The file as of this change, null when deleted. */
    public File getFile() {
        return file;
    }

    Change copy() {
        return new Change(fileId, deleted, file == null ? null : file.copy());
    }
}
