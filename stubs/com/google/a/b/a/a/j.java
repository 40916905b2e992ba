// Stand-in for the Drive File model; Store fills in the server-side fields.
package com.google.a.b.a.a;

import com.google.a.a.g.m;

import java.util.ArrayList;
import java.util.List;

public class j {
    String id;
    String title;
    String mimeType;
    List<q> parents;
    m created;
    m modified;
    String md5;
    String downloadUrl;

    public String f() {
        return id;
    }

    public String g() {
        return title;
    }

    public j b(String title) {
        this.title = title;
        return this;
    }

    public String i() {
        return mimeType;
    }

    public j a(String mimeType) {
        this.mimeType = mimeType;
        return this;
    }

    public List<q> c() {
        return parents;
    }

    public j a(List<q> parents) {
        this.parents = parents;
        return this;
    }

    /** Modified date. */
    public m j() {
        return modified;
    }

    /** Created date. */
    public m a() {
        return created;
    }

    /** MD5 hex of the content, null without content. */
    public String h() {
        return md5;
    }

    /** Download URL, null without content. */
    public String e() {
        return downloadUrl;
    }

    static List<q> copyParents(List<q> from) {
        List<q> to = new ArrayList<>();
        if (from != null) {
            for (q p : from) {
                to.add(new q().a(p.b()));
            }
        }
        return to;
    }

    j copy() {
        j c = new j();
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
