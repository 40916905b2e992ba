// Stand-in for the Drive client's Files resource: an in-process store, see Store.
package com.google.a.b.a;

import com.google.a.b.a.a.Store;
import com.google.a.b.a.a.j;

public class l {
    l() {
    }

    /** List request. */
    public k a() {
        return new k();
    }

    /** Get request. */
    public g<j> b(String id) {
        return new g<>(() -> Store.get(id));
    }

    /** Insert request, metadata only. */
    public g<j> a(j file) {
        return new g<>(() -> Store.insert(file, null));
    }

    /** Insert request with content. */
    public g<j> a(j file, com.google.a.a.c.d content) {
        byte[] bytes = content.b();
        return new g<>(() -> Store.insert(file, bytes));
    }

    /** Delete request. */
    public g<Void> a(String id) {
        return new g<>(() -> {
            Store.delete(id);
            return null;
        });
    }

    /** Update request, metadata only. */
    public g<j> a(String id, j file) {
        return new g<>(() -> Store.update(id, file, null));
    }

    /** Update request with metadata and content. */
    public g<j> a(String id, j file, com.google.a.a.c.d content) {
        byte[] bytes = content.b();
        return new g<>(() -> Store.update(id, file, bytes));
    }
}
