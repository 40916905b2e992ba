// Stand-in for the Drive v2 client: its resources all work on the in-process Store.
package com.google.a.b.a;

public class a_2 {
    a_2() {
    }

    /** Files resource. */
    public l k() {
        return new l();
    }

    /** Changes resource. */
    public c j() {
        return new c();
    }

    /** About resource. */
    public b i() {
        return new b();
    }

    /** Request factory for download URLs. */
    public com.google.a.a.c.r d() {
        return new com.google.a.a.c.r();
    }
}
