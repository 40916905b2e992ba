// Stand-in for the Drive ParentReference model.
package com.google.a.b.a.a;

public class q {
    private String id;

    public q a(String id) {
        this.id = id;
        return this;
    }

    /** The parent's id. */
    public String b() {
        return id;
    }
}
