// Stand-in for the HTTP request factory: builds GET requests served by the in-process Drive store.
package com.google.a.a.c;

public class r {
    public n a(h url) {
        return new n(url.url);
    }
}
