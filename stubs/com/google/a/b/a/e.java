// Stand-in for the Drive about get request: reports the Store's largest change id.
package com.google.a.b.a;

import com.google.a.b.a.a.Store;

public class e {
    e() {
    }

    /** Sets the fields selector; every field is returned anyway. */
    public e a(String fields) {
        return this;
    }

    public com.google.a.b.a.a.b e() {
        return Store.about();
    }
}
