// Stand-in for the Drive changes resource.
package com.google.a.b.a;

public class c {
    c() {
    }

    /** Changes list request. */
    public f a() {
        return new f();
    }
}
