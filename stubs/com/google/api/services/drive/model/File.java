// Stand-in for the Drive File model; Store fills in the server-side fields.
package com.google.api.services.drive.model;

import com.google.api.client.util.DateTime;

import java.util.ArrayList;
import java.util.List;

public class File {
    String id;
    String title;
    String mimeType;
    List<ParentReference> parents;
    DateTime created;
    DateTime modified;
    String md5;
    String downloadUrl;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public File setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getMimeType() {
        return mimeType;
    }

    public File setMimeType(String mimeType) {
        this.mimeType = mimeType;
        return this;
    }

    public List<ParentReference> getParents() {
        return parents;
    }

    public File setParents(List<ParentReference> parents) {
        this.parents = parents;
        return this;
    }

    public DateTime getModifiedDate() {
        return modified;
    }

    public DateTime getCreatedDate() {
        return created;
    }

    /** MD5 hex of the content, null without content. */
    public String getMd5Checksum() {
        return md5;
    }

    /** Download URL, null without content. */
    public String getDownloadUrl() {
        return downloadUrl;
    }

    static List<ParentReference> copyParents(List<ParentReference> from) {
        List<ParentReference> to = new ArrayList<>();
        if (from != null) {
            for (ParentReference p : from) {
                to.add(new ParentReference().setId(p.getId()));
            }
        }
        return to;
    }

    File copy() {
        File c = new File();
        c.id = id;
        c.title = title;
        c.mimeType = mimeType;
        c.parents = copyParents(parents);
        c.created = created;
        c.modified = modified;
        c.md5 = md5;
        c.downloadUrl = downloadUrl;
        return c;
    }
}
