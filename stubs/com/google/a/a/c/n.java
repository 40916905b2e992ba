// Stand-in for an HTTP GET request: reads a download URL's bytes from the Drive store.
package com.google.a.a.c;

import com.google.a.b.a.a.Store;

import java.io.IOException;

public class n {
    private final String url;

    n(String url) {
        this.url = url;
    }

    public u o() throws IOException {
        return new u(Store.download(url));
    }
}
