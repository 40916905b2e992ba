// Stand-in for the Drive about resource.
package com.google.a.b.a;

public class b {
    b() {
    }

    /** Get request. */
    public e a() {
        return new e();
    }
}
